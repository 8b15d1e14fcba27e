/*
 * Scrolls the select screen's photo list to the last adapter item when scrollToEnd is set, or to
 * position 0 otherwise.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

class SelectScrollRunnable implements Runnable {
    final SelectActivity activity;

    SelectScrollRunnable(SelectActivity selectActivity) {
        this.activity = selectActivity;
    }

    @Override
    public void run() {
        this.activity.photoRecyclerview.scrollToPosition(GalleryConfig.scrollToEnd ? this.activity.mPhotoAdapter.getItemCount() - 1 : 0);
    }
}
