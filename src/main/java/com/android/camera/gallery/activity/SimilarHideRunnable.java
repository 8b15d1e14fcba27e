/*
 * Hides the similar-photo preview's bars only if its action bar layout is still visible when this
 * runs (0 is VISIBLE).
 */
package com.android.camera.gallery.activity;

import android.view.View;

class SimilarHideRunnable implements Runnable {
    final PhotoPreviewSimilarPhotoActivity activity;

    SimilarHideRunnable(PhotoPreviewSimilarPhotoActivity photoPreviewSimilarPhotoActivity) {
        this.activity = photoPreviewSimilarPhotoActivity;
    }

    @Override
    public void run() {
        if (this.activity.mActionBarLayout.getVisibility() == View.VISIBLE) {
            this.activity.hideView();
        }
    }
}
