/*
 * Scrolls the trash list to its last item when GalleryConfig.scrollToEnd is set and to the top
 * otherwise, clears isScrollToBottom, and attaches the empty view.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

class TrashScrollRunnable implements Runnable {
    final TrashActivity activity;

    TrashScrollRunnable(TrashActivity trashActivity) {
        this.activity = trashActivity;
    }

    @Override
    public void run() {
        // With 10 items the end position is 9.
        this.activity.mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? this.activity.mAdapter.getItemCount() - 1 : 0);
        this.activity.isScrollToBottom = false;
        this.activity.mRecyclerView.setEmptyView(this.activity.mEmptyView);
    }
}
