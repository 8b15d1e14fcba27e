package com.prisario.camera.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A border of one width round every photo of a vertical list: the full width left and right, above
 * the first and below the last photo, and one width between two photos (half below the one, half
 * above the next).
 */
public class BorderItemDecoration extends RecyclerView.ItemDecoration {
    private final int mWidth;
    private final Paint mPaint = new Paint();
    private int mColor;

    public BorderItemDecoration(int width, int color) {
        mWidth = width;
        setColor(color);
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(color);
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        int half = mWidth / 2;
        outRect.set(mWidth, position == 0 ? mWidth : half, mWidth, position == last ? mWidth : mWidth - half);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            c.drawRect(child.getLeft() - offsets.left, child.getTop() - offsets.top + child.getTranslationY(),
                    child.getRight() + offsets.right, child.getBottom() + offsets.bottom + child.getTranslationY(), mPaint);
        }
    }
}
