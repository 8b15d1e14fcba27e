package com.android.camera.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Look up for {@link GridLayoutManager} to get header item's span
 * 
 */
class SearchSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Activity
     */
    final SearchActivity activity;

    @Override
    public int getSpanSize(int position) {
        // Type 1 is a header, which takes the whole row
        int type = activity.mSearchAdapter.getItemViewType(position);
        // Only view type 1 spans activity.mLayoutManager.getSpanCount() columns; any other type from
        // mSearchAdapter occupies a single span.
        return type == 1 ? activity.mLayoutManager.getSpanCount()
                : 1;
    }

    SearchSpanLookup(SearchActivity activity) {
        this.activity = activity;
    }
}
