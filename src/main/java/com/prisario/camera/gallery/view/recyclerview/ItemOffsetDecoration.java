/*
 * Adds the band to every cell of the final row, not only to the last item, so the cells of a
 * partly filled grid row stay level.
 */
package com.prisario.camera.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an empty band (in px) under the last row, so the last thumbnails can scroll clear of the
 * fast-scroll icon at the bottom edge.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public ItemOffsetDecoration(int offset) {
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Views being removed report NO_POSITION, and with no items there is no last row to
        // compare against.
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean lastRow;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
            int spanCount = ((GridLayoutManager) lm).getSpanCount();
            // Span groups are rows, so full-width cells count too. For example, with spanCount 3,
            // span size 1 everywhere and 8 items, the last index 7 is in group 2, so positions 6
            // and 7 get the band.
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount);
        } else {
            // Without a grid, each row holds one item, so only the last item counts.
            lastRow = position == count - 1;
        }
        if (lastRow) {
            outRect.bottom += mOffset;
        }
    }
}
