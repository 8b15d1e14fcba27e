/*
 * Hands the activity's mGroupEntityList to onLoadEnded, reading the field when run rather than
 * capturing it at construction.
 */
package com.android.camera.gallery.activity;

/**
 * Runnable for dataload
 * 
 */
class SimilarPhotoLoadRunnable implements Runnable {

    /**
     * Activity
     */
    final SimilarPhotoActivity activity;

    SimilarPhotoLoadRunnable(SimilarPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLoadEnded(activity.mGroupEntityList);
    }
}
