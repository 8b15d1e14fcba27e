/*
 * Holds a loaded list and, when run, passes that same list to
 * PickAddressAlbumActivity.onLoadEnded, so the load result is delivered on whichever thread runs
 * it.
 */
package com.android.camera.gallery.activity;

import java.util.List;

/**
 * Runnable for dataload
 * 
 */
class PickAddressAlbumLoadRunnable implements Runnable {
    /**
     * Activity
     */
    final PickAddressAlbumActivity activity;

    /**
     * List of dataload
     */
    final List list;

    PickAddressAlbumLoadRunnable(PickAddressAlbumActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.onLoadEnded(list);
    }
}
