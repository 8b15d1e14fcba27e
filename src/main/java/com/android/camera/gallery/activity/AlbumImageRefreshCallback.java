/*
 * Another completion listener for the album image screen; it also only clears the adapter's
 * selection when the operation finishes.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

class AlbumImageRefreshCallback implements OnOperationListener {
    final AlbumImageActivity activity;

    AlbumImageRefreshCallback(AlbumImageActivity albumImageActivity) {
        this.activity = albumImageActivity;
    }

    @Override
    public void onComplete() {
        this.activity.mAdapter.clearSelection();
    }
}
