package com.prisario.photoeditor.photoeditor.fragment;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Posted by EffectFragment once its filter list is filled: the compare button's plain filter, and
 * the group of all six effects that the preview shows.
 */
class EffectFilterInitTask implements Runnable {
    final EffectFragment effectFragment;

    EffectFilterInitTask(EffectFragment fragment) {
        this.effectFragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        effectFragment.originalFilter = new GPUImageFilter();
        effectFragment.gpuImageFilterGroup = new GPUImageFilterGroup(effectFragment.gpuImageFilters);
        effectFragment.mGpuImgView.setFilter(effectFragment.gpuImageFilterGroup);
    }
}
