package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import imaging.gpu.filter.render.base.ImageFilter;

class FrameHolderRenderTask implements Runnable {

    final ImageFilter filter;
    final FrameFragment.FrameHolder holder;

    FrameHolderRenderTask(FrameFragment.FrameHolder frameHolder, ImageFilter filter) {
        this.holder = frameHolder;
        this.filter = filter;
    }

    /**
     * The filter is applied before rendering, and the thumbnail update is posted to the UI thread.
     */
    public void run() {
        this.holder.gpuImage.setFilter(this.filter);
        Bitmap bitmap = this.holder.gpuImage.getFilteredBitmap();
        this.holder.fragment.mActivity.runOnUiThread(new FrameThumbUpdate(this, bitmap));
    }
}
