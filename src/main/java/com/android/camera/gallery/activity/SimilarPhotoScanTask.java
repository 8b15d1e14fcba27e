/*
 * Loads the image list from AlbumManager's shared instance and gives it, with the scan activity
 * and a SimilarPhotoScanCallback bound to this task, to SimilarPhotoScanner.scan; the callback
 * reaches the activity through this task's field.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.SimilarPhotoScanner;
import com.android.camera.data.image.store.AlbumManager;

import java.util.List;

/**
 * Task of user ask for comparing similar photos
 * 
 */
class SimilarPhotoScanTask implements Runnable {
    /**
     * Activity
     */
    final SimilarPhotoScanActivity activity;

    SimilarPhotoScanTask(SimilarPhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List list = AlbumManager.getInstance().getAllImages();
        SimilarPhotoScanner.scan(activity, list,
                new SimilarPhotoScanCallback(this));
    }
}
