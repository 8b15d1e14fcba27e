/*
 * Sets spans for the select screen's photo grid: a type 1 item spans all of the given manager's
 * columns and any other item takes one cell. The manager is passed in, not read from the activity.
 */
package com.android.camera.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

class SelectPhotoSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final SelectActivity activity;
    final GridLayoutManager manager;

    SelectPhotoSpanLookup(SelectActivity selectActivity, GridLayoutManager gridLayoutManager) {
        this.activity = selectActivity;
        this.manager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int i) {
        return this.activity.mPhotoAdapter.getItemViewType(i) == 1 ? this.manager.getSpanCount() : 1;
    }
}
