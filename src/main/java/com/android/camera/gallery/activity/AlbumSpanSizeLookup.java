/*
 * Sets grid spans for the album screen: items of view type 1 fill a whole row and all other items
 * take one cell.
 */
package com.android.camera.gallery.activity;

import android.support.v7.widget.GridLayoutManager;

class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AlbumImageActivity activity;

    AlbumSpanSizeLookup(AlbumImageActivity albumImageActivity) {
        this.activity = albumImageActivity;
    }

    @Override
    public int getSpanSize(int i) {
        // With 4 columns, a type 1 item returns 4 and any other item returns 1.
        return this.activity.mAdapter.getItemViewType(i) == 1 ? this.activity.mLayoutManager.getSpanCount() : 1;
    }
}
