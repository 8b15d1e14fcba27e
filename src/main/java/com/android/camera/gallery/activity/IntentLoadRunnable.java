/*
 * Passes a loaded list to the intent-based preview activity through onLoadEnded, using the list
 * captured at construction.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class IntentLoadRunnable implements Runnable {
    final PhotoPreviewIntentActivity activity;
    final List list;

    IntentLoadRunnable(PhotoPreviewIntentActivity photoPreviewIntentActivity, List list) {
        this.activity = photoPreviewIntentActivity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.onLoadEnded(this.list);
    }
}
