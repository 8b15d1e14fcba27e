package com.android.camera.gallery.activity;

import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.lb.library.AndroidUtil;

import java.util.List;

/**
 * After scanning similar photo
 * 
 */
class SimilarPhotoScanDoneRunnable implements Runnable {

    /**
     * Task callback
     */
    final SimilarPhotoScanCallback callback;

    /**
     * List of those similar photos
     */
    final List list;

    SimilarPhotoScanDoneRunnable(SimilarPhotoScanCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        BaseGalleryActivity activity = callback.task.activity;
        // Nothing happens if the scan activity is already destroyed. Otherwise the result screen
        // is opened before the scan activity is ended.
        if (!activity.isDestory) {
            // open the result to show similar photos
            SimilarPhotoActivity.openSimilarPhoto(activity, list);
            AndroidUtil.end(callback.task.activity);
        }
    }
}
