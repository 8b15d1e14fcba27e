package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;

import base.common.app.AppUtils;
import base.common.app.filter.gpu.GpuFilter;

/**
 * Builds the filter for position, renders the holder's image with it, and hands the resulting
 * bitmap back to the UI thread.
 */
class GpuFilterTask implements Runnable {
    final FilterHolder holder;
    final int position;

    GpuFilterTask(FilterHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        GpuFilter filter = AppUtils.createFilter(position, holder.dialog.mAct);
        holder.gpuImage.setFilter(filter);
        Bitmap bitmap = holder.gpuImage.getFilteredBitmap();
        holder.dialog.mAct.runOnUiThread(new BitmapViewUpdater(this, bitmap));
    }
}
