package com.prisario.camera.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap (in px) on every side of each grid cell, so neighbouring thumbnails stand
 * twice that gap apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public GridSpacingDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
