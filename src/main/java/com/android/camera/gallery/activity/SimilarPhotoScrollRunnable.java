package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

/**
 * Scroll to the last or the first item
 * 
 */
class SimilarPhotoScrollRunnable implements Runnable {

    /**
     * Activity
     */
    final SimilarPhotoActivity activity;

    SimilarPhotoScrollRunnable(SimilarPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GalleryConfig.scrollToEnd picks the end: the last index is item count minus one,
        // otherwise position 0.
        activity.mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd
                ? activity.mAdapter.getItemCount() - 1 : 0);
    }
}
