/*
 * Hides the trash preview's bars only if the action bar layout is visible, so it has no effect on
 * a bar that is already hidden.
 */
package com.android.camera.gallery.activity;

import android.view.View;

class TrashHideRunnable implements Runnable {
    final PhotoPreviewTrashActivity activity;

    TrashHideRunnable(PhotoPreviewTrashActivity photoPreviewTrashActivity) {
        this.activity = photoPreviewTrashActivity;
    }

    @Override
    public void run() {
        if (this.activity.mActionBarLayout.getVisibility() == View.VISIBLE) {
            this.activity.hideView();
        }
    }
}
