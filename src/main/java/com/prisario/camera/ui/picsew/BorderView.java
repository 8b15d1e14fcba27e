/*
 * Builds a row of border colour cells from COLORS; a tap sends the cell's colour to the activity's
 * setBorder and then re-marks the cells. Each cell's tag holds its colour, and updateSelection
 * matches it against getBorderColor, both after a tap and each time the panel is shown through
 * onShow.
 */
package com.prisario.camera.ui.picsew;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lb.library.DisplayUtils;
import com.prisario.camera.activity.PicsewActivity;

import photo.filter.selfie.beauty.camera.R;

/** The border panel: a row of colours; the first (transparent) takes the border away. */
public class BorderView extends PicsewFunctionView implements View.OnClickListener {
    /**
     * The order here is the order of the cells in the row, left to right.
     */
    static final int[] COLORS = {Color.TRANSPARENT, Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFE53935,
            0xFFFFC107, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private final LinearLayout mColorList;

    public BorderView(PicsewActivity activity) {
        super(activity, R.layout.picsew_border_view);
        // Only the close button uses this class's own listener, so onClick can hide without
        // checking which view was tapped.
        mView.findViewById(R.id.border_close_btn).setOnClickListener(this);
        mColorList = mView.findViewById(R.id.border_color_list);
        int size = DisplayUtils.dpToPx(activity, 32);
        for (final int color : COLORS) {
            View cell = new View(activity);
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setStroke(2, Color.GRAY);
            cell.setBackground(d);
            cell.setTag(color);
            cell.setOnClickListener(v -> {
                mActivity.setBorder(color);
                updateSelection();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(8, 4, 8, 4);
            mColorList.addView(cell, lp);
        }
    }

    @Override
    protected void onShow() {
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < mColorList.getChildCount(); i++) {
            View cell = mColorList.getChildAt(i);
            // The Integer tag is unboxed against the int border colour, so this compares values.
            // If the border is black, the black cell gets alpha 1 and every other cell 0.6.
            boolean selected = ((Integer) cell.getTag()) == mActivity.getBorderColor();
            cell.setSelected(selected);
            cell.setAlpha(selected ? 1f : 0.6f);
        }
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
