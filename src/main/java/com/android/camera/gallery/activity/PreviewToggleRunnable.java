/*
 * Calls changeViewShowHide on the intent preview activity only while its action bar layout is
 * visible, so a hidden bar is left alone.
 */
package com.android.camera.gallery.activity;

import android.view.View;

class PreviewToggleRunnable implements Runnable {
    final PhotoPreviewIntentActivity activity;

    PreviewToggleRunnable(PhotoPreviewIntentActivity photoPreviewIntentActivity) {
        this.activity = photoPreviewIntentActivity;
    }

    @Override
    public void run() {
        if (this.activity.mActionBarLayout.getVisibility() == View.VISIBLE) {
            this.activity.changeViewShowHide();
        }
    }
}
