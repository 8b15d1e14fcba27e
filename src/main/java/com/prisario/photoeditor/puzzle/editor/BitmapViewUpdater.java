/*
 * Posted to the UI thread, it shows a filtered bitmap in the image view of the holder owned by the
 * given GpuFilterTask.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;

class BitmapViewUpdater implements Runnable {
    final Bitmap bitmap;
    final GpuFilterTask task;

    BitmapViewUpdater(GpuFilterTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.holder.mImageView.setImageBitmap(bitmap);
    }
}
