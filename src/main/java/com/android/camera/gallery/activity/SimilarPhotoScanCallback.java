/*
 * Bridges the similar-photo scanner back to the scan screen: each progress count and the final
 * result list is wrapped in a runnable and passed to the task's activity through runOnUiThread, so
 * view updates run on the UI thread whichever thread reports them.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.ThumbnailListener;

import java.util.List;

/**
 * Task callback for similar photo scan
 * 
 */
class SimilarPhotoScanCallback implements ThumbnailListener {

    /**
     * Scan report for image similarity comparison
     */
    final SimilarPhotoScanTask task;

    SimilarPhotoScanCallback(SimilarPhotoScanTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int count) {
        task.activity.runOnUiThread(
                new SimilarPhotoScanProgressRunnable(this, count));
    }

    @Override
    public void onLoaded(List list) {
        task.activity
                .runOnUiThread(new SimilarPhotoScanDoneRunnable(this, list));
    }

}
