/*
 * Background job that renders a holder's preview with the filter at its position, then hands the
 * resulting bitmap to the UI thread through BitmapViewUpdater.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;

import base.core.editor.AppUtils;
import base.core.editor.gpu.filter.FilterItem;

class GpuFilterTask implements Runnable {
    final FilterHolder holder;
    final int position;

    GpuFilterTask(FilterHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        FilterItem filter = AppUtils.getFilter(position, holder.dialog.mAct);
        holder.gpuImage.setFilter(filter);
        Bitmap bitmap = holder.gpuImage.getBitmapWithFilterApplied();
        // Views may only be changed on the UI thread, so the bitmap is posted back instead of
        // being set here.
        holder.dialog.mAct.runOnUiThread(new BitmapViewUpdater(this, bitmap));
    }
}
