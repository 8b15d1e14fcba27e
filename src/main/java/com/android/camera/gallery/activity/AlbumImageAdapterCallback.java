/*
 * Completion listener for the album image screen that clears the adapter's selection and leaves
 * the list contents as they are.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

class AlbumImageAdapterCallback implements OnOperationListener {
    final AlbumImageActivity activity;

    AlbumImageAdapterCallback(AlbumImageActivity albumImageActivity) {
        this.activity = albumImageActivity;
    }

    @Override
    public void onComplete() {
        this.activity.mAdapter.clearSelection();
    }
}
