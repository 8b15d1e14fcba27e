/*
 * Draws in onDrawOver, so the pinned band sits above the rows. The date comes from the adapter for
 * the first visible child's position, and view type 1 marks a header row. For the push-up, the
 * code scans downward for the next visible header; once that header's top comes within mHeight of
 * the list top, the band moves up by the overlap.
 */
package com.prisario.camera.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.PictureAdapter;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

/**
 * Keeps the date of the topmost row pinned at the top of the picture grid once its own header
 * row has scrolled away; the next header pushes the pinned one up as it arrives.
 */
public class PictureDecoration extends RecyclerView.ItemDecoration {
    private final PictureAdapter mAdapter;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint();
    private final int mHeight;
    private final int mPadding;

    public PictureDecoration(Context context, PictureAdapter adapter) {
        mAdapter = adapter;
        // The push-up below compares the next header's top against this same height.
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.picture_header_height);
        mPadding = AppUtils.dpToPx(context, 12);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.font_size_middle));
        mTextPaint.setColor(context.getResources().getColor(R.color.fonts_black_color));
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.picture_header_background));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View top = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(top);
        // Skips a frame where the top child still shows a position past the adapter's current
        // count, since getGroupName would then be asked about an item that is gone.
        if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
            return;
        }
        // A header row still fully in view shows the date itself.
        if (mAdapter.getItemViewType(position) == 1 && top.getTop() >= 0) {
            return;
        }
        // Zero draws the band flush with the top of the list.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && mAdapter.getItemViewType(p) == 1) {
                // For example, with mHeight 40 and the next header's top at 25, offset is -15 and
                // the band runs from -15 to 25, ending where that header begins.
                if (child.getTop() < mHeight) {
                    offset = child.getTop() - mHeight;
                }
                // Only the first header below matters, since any later one is farther down and
                // cannot reach the band.
                break;
            }
        }
        c.drawRect(0, offset, parent.getWidth(), offset + mHeight, mBackgroundPaint);
        // The baseline centres the text on the band's middle, offset + mHeight / 2, which is 5 in
        // the example above.
        c.drawText(mAdapter.getGroupName(position), mPadding,
                AppUtils.getCenteredTextBaseline(mTextPaint, offset + mHeight / 2f), mTextPaint);
    }
}
