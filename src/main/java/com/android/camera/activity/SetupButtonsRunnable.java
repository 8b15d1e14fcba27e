/*
 * Runnable that calls the gallery activity's setupButtons, so that call can be posted to run
 * later.
 */
package com.android.camera.activity;

class SetupButtonsRunnable implements Runnable {

    final GalleryActivity activity;

    SetupButtonsRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupButtons();
    }
}
