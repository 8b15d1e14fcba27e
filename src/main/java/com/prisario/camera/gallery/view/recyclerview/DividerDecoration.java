/*
 * Reserves room under each allowed row in getItemOffsets and paints the line into that room in
 * onDraw. Both go through hasDivider, so the space and the line always agree.
 */
package com.prisario.camera.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under each row of a list that the filter allows (the album list's rows).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final ItemDividerFilter mFilter;
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public DividerDecoration(Context context, ItemDividerFilter filter) {
        mFilter = filter;
        // One pixel per density unit, at least 1 px: density 2.75 casts to 2 px, and density 0.75
        // would cast to 0, so it is raised to 1.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0x1F000000);
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Views being removed or not yet bound report NO_POSITION; they get no divider, and the
        // filter is never asked about them.
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && mFilter.shouldShowDivider(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding translationY makes the line follow a row while an item animation moves
                // it.
                float top = child.getBottom() + child.getTranslationY();
                // The line spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            }
        }
    }
}
