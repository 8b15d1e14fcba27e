/*
 * Sets spans for the select screen's album image grid: type 1 items take the full width of
 * mImageLayoutManager and other items a single column.
 */
package com.android.camera.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

class SelectAlbumSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final SelectActivity activity;

    SelectAlbumSpanLookup(SelectActivity selectActivity) {
        this.activity = selectActivity;
    }

    @Override
    public int getSpanSize(int i) {
        return this.activity.mAlbumImageAdapger.getItemViewType(i) == 1 ? this.activity.mImageLayoutManager.getSpanCount() : 1;
    }
}
