/*
 * Computes the space around each item and draws nothing. The grid branch applies only when the
 * grid flag is set and the manager is a GridLayoutManager. Every other case uses the list branch,
 * which is horizontal for a horizontal LinearLayoutManager and vertical otherwise. Positions come
 * from the adapter and the item count from the RecyclerView state.
 */
package com.prisario.camera.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between a RecyclerView's items. A list gets {@code space} between neighbours along its
 * orientation and {@code startPadding}/{@code endPadding} before the first and after the last item
 * ({@code space} when includeEdge and no paddings are given). A grid gets {@code space} between cells,
 * and around the outer cells too when includeEdge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeEdge;
    private final boolean grid;
    private final int startPadding;
    private final int endPadding;

    public SpaceItemDecoration(int space) {
        this(space, false, false);
    }

    public SpaceItemDecoration(int space, boolean includeEdge, boolean grid) {
        // With includeEdge both ends get space; without it, both get 0, so nothing sits before the
        // first item or after the last.
        this(space, includeEdge, grid, includeEdge ? space : 0, includeEdge ? space : 0);
    }

    public SpaceItemDecoration(int space, boolean includeEdge, boolean grid, int startPadding, int endPadding) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.grid = grid;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed may have no adapter position; its offsets are left as they are.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (grid && manager instanceof GridLayoutManager) {
            int spans = ((GridLayoutManager) manager).getSpanCount();
            // The column comes straight from the position, which assumes each item fills one span.
            int column = position % spans;
            if (includeEdge) {
                // Example with spans 3 and space 30: the columns get left/right 30/10, 20/20 and
                // 10/30. Neighbours then sum to 30, the outer edges are 30, and every cell loses
                // 40 in total, so the widths stay equal.
                outRect.left = space - column * space / spans;
                outRect.right = (column + 1) * space / spans;
                outRect.top = position < spans ? space : 0;
                outRect.bottom = space;
            } else {
                // Spans 3 and space 30 give 0/20, 10/10 and 20/0: a gap of 30 between neighbours,
                // nothing at the outer edges, and 20 off every cell.
                outRect.left = column * space / spans;
                outRect.right = space - (column + 1) * space / spans;
                // The first row gets no top gap and no row gets a bottom gap, so rows are 30 apart
                // with nothing above or below.
                outRect.top = position >= spans ? space : 0;
            }
            return;
        }
        int count = state.getItemCount();
        // Every item but the first gets space before it; only the last gets anything after it.
        int before = position == 0 ? startPadding : space;
        int after = position == count - 1 ? endPadding : 0;
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
