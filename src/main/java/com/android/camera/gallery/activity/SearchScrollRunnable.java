/*
 * Scrolls the search results list to its last position when GalleryConfig.scrollToEnd is set,
 * otherwise to position 0; for 8 results the end target is 7.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.GalleryConfig;

/**
 * Scroll to the last or the first item
 * 
 */
class SearchScrollRunnable implements Runnable {
    final SearchActivity activity;

    SearchScrollRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSearchImageRecyclerview.scrollToPosition(GalleryConfig.scrollToEnd
                ? activity.mSearchAdapter.getItemCount() - 1 : 0);
    }
}
