/*
 * Carries a SelectLoadResult to the select activity and hands it over through onLoadEnded, keeping
 * the album and photo lists together.
 */
package com.android.camera.gallery.activity;

class SelectLoadEndRunnable implements Runnable {
    final SelectActivity activity;
    final SelectLoadResult result;

    SelectLoadEndRunnable(SelectActivity selectActivity, SelectLoadResult loadResult) {
        this.activity = selectActivity;
        this.result = loadResult;
    }

    @Override
    public void run() {
        this.activity.onLoadEnded(this.result);
    }
}
