/*
 * Renders one frame cell's thumbnail with a filter chosen by the caller, then posts the bitmap to
 * the UI thread through FrameThumbUpdate.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

class FrameHolderRenderTask implements Runnable {

    final GPUImageFilter filter;
    final FrameFragment.FrameHolder holder;

    FrameHolderRenderTask(FrameFragment.FrameHolder frameHolder, GPUImageFilter filter) {
        this.holder = frameHolder;
        this.filter = filter;
    }

    public void run() {
        // The holder's gpuImage is reused across renders, so the filter is set before the result
        // bitmap is read.
        this.holder.gpuImage.setFilter(this.filter);
        Bitmap bitmap = this.holder.gpuImage.getResultBitmap();
        this.holder.frameFragment.mActivity.runOnUiThread(new FrameThumbUpdate(this, bitmap));
    }
}
