/*
 * Sets each swatch's horizontal offsets from its adapter position, reading the row's item count
 * from the fragment's pen adapter each time offsets are asked for.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the doodle colour row: a gap before every swatch and one after the last.
 */
class PenSpacingDecoration extends RecyclerView.ItemDecoration {
    private final DoodleFragment fragment;
    private final int space;

    PenSpacingDecoration(DoodleFragment fragment, int space) {
        this.fragment = fragment;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = space;
        // Only the last swatch gets a right gap, so neighbours stay one space apart: with 5
        // swatches, only position 4 has space on both sides.
        outRect.right = position == fragment.mDoodlePenAdapter.getItemCount() - 1 ? space : 0;
    }
}
