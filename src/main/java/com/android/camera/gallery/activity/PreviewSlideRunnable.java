/*
 * Starts the preview activity's slide show through startSlide when run.
 */
package com.android.camera.gallery.activity;

class PreviewSlideRunnable implements Runnable {
    final PhotoPreviewActivity activity;

    PreviewSlideRunnable(PhotoPreviewActivity photoPreviewActivity) {
        this.activity = photoPreviewActivity;
    }

    @Override
    public void run() {
        this.activity.startSlide();
    }
}
