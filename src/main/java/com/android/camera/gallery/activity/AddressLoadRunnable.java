/*
 * Hands a loaded list back to the address album activity by calling onLoadEnded with the list
 * captured at construction.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class AddressLoadRunnable implements Runnable {
    final AddressAlbumActivity activity;
    final List list;

    AddressLoadRunnable(AddressAlbumActivity addressAlbumActivity, List list) {
        this.activity = addressAlbumActivity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.onLoadEnded(this.list);
    }
}
