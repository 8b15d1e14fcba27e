/*
 * Shows the scanner's running count as a plain number in the scan activity's similarphoto_message
 * text view; the update is skipped once the activity's isDestory flag is set, so a closed screen
 * is not touched.
 */
package com.android.camera.gallery.activity;

/**
 * Show loading progress
 * 
 */
class SimilarPhotoScanProgressRunnable implements Runnable {

    /**
     * Current dataload progress
     */
    final int count;

    /**
     * Task callback
     */
    final SimilarPhotoScanCallback scanTask;

    SimilarPhotoScanProgressRunnable(SimilarPhotoScanCallback scanTask,
            int count) {
        this.scanTask = scanTask;
        this.count = count;
    }

    @Override
    public void run() {
        SimilarPhotoScanActivity activity = scanTask.task.activity;
        if (!activity.isDestory) {
            activity.similarphoto_message.setText(String.valueOf(count));
        }
    }
}
