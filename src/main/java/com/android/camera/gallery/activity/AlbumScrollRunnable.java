/*
 * Moves the album grid to its last item when scrollToEnd is set and to position 0 otherwise. It
 * then resets isScrollToBottom and sets the empty view so that an empty result shows it.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

class AlbumScrollRunnable implements Runnable {
    final AlbumImageActivity activity;

    AlbumScrollRunnable(AlbumImageActivity albumImageActivity) {
        this.activity = albumImageActivity;
    }

    @Override
    public void run() {
        this.activity.mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? this.activity.mAdapter.getItemCount() - 1 : 0);
        this.activity.isScrollToBottom = false;
        this.activity.mRecyclerView.setEmptyView(this.activity.mEmptyView);
    }
}
