/*
 * Hides the preview's bars only if the action bar layout is currently visible (0 is VISIBLE), so
 * repeated runs do nothing extra.
 */
package com.android.camera.gallery.activity;

import android.view.View;

class PreviewHideRunnable implements Runnable {
    final PhotoPreviewActivity activity;

    PreviewHideRunnable(PhotoPreviewActivity photoPreviewActivity) {
        this.activity = photoPreviewActivity;
    }

    @Override
    public void run() {
        if (this.activity.mActionBarLayout.getVisibility() == View.VISIBLE) {
            this.activity.hideView();
        }
    }
}
