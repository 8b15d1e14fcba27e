package com.prisario.photoeditor.photoeditor.fragment;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Posted by AdjustFragment once its filter list is filled: the compare button's plain filter, and
 * the group of all seven adjust filters that the preview shows.
 */
class AdjustFilterInitTask implements Runnable {
    final AdjustFragment adjustFragment;

    AdjustFilterInitTask(AdjustFragment fragment) {
        this.adjustFragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        adjustFragment.originalFilter = new GPUImageFilter();
        adjustFragment.gpuImageFilterGroup = new GPUImageFilterGroup(adjustFragment.gpuImageFilters);
        adjustFragment.mGpuView.setFilter(adjustFragment.gpuImageFilterGroup);
    }
}
