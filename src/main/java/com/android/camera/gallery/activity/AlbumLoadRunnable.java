/*
 * Passes a loaded media list to the album image activity's onLoadEnded, using the list captured at
 * construction.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class AlbumLoadRunnable implements Runnable {
    final AlbumImageActivity activity;
    final List list;

    AlbumLoadRunnable(AlbumImageActivity albumImageActivity, List list) {
        this.activity = albumImageActivity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.onLoadEnded(this.list);
    }
}
