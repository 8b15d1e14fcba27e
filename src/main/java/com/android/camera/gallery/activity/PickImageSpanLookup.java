package com.android.camera.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Look up for {@link GridLayoutManager} to get header item's span
 *
 */
class PickImageSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Activity
     */
    final PickImageActivity activity;

    @Override
    public int getSpanSize(int position) {
        // Type 1 is a header, which takes the whole row
        int type = activity.mAdapter.getItemViewType(position);
        // Only view type 1 spans activity.mLayoutManager.getSpanCount() columns; every other type occupies
        // exactly one span, so types must match the adapter's.
        return type == 1 ? activity.mLayoutManager.getSpanCount() : 1;
    }

    PickImageSpanLookup(PickImageActivity activity) {
        this.activity = activity;
    }

}
