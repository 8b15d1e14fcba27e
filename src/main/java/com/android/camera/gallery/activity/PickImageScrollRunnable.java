/*
 * Scrolls the image grid to its last row when GalleryConfig.scrollToEnd is set, otherwise to row
 * 0, then clears isScrollToBottom and attaches the empty view; with 12 items the end target is 11.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

/**
 * Scroll to the last or the first item
 *
 */
class PickImageScrollRunnable implements Runnable {

    /**
     * Activity
     */
    final PickImageActivity activity;

    PickImageScrollRunnable(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? activity.mAdapter.getItemCount() - 1 : 0);
        activity.isScrollToBottom = false;
        activity.mRecyclerView.setEmptyView(activity.mEmptyView);
    }
}
