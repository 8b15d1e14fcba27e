/*
 * Hands loaded share data to the share activity's dataLoadFinish, using the ShareData captured at
 * construction.
 */
package com.android.camera.gallery.activity;

class ShareLoadRunnable implements Runnable {
    final ShareActivity activity;
    final ShareData data;

    ShareLoadRunnable(ShareActivity shareActivity, ShareData shareData) {
        this.activity = shareActivity;
        this.data = shareData;
    }

    @Override
    public void run() {
        this.activity.dataLoadFinish(this.data);
    }
}
