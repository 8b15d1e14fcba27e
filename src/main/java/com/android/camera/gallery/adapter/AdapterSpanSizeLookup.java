package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Look up for {@link GridLayoutManager} to get header item's span
 * 
 */
class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Adapter to implement multiple layouts
     */
    final HeaderRecyclerAdapter adapter;

    /**
     * Grid layout manager
     */
    final GridLayoutManager layoutManager;

    AdapterSpanSizeLookup(HeaderRecyclerAdapter adapter,
            GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // 0 for header, 1 for item
        int type = adapter.getItemViewType(position);
        // HeaderRecyclerAdapter returns type 0 only for a header view at position 0, so only that
        // row gets layoutManager.getSpanCount() spans.
        return type == 0 ? layoutManager.getSpanCount() : 1;
    }

}
