/*
 * Builds its dots in setCount, each a view whose background is a full or half-transparent white
 * circle depending on its selected state; onPageSelected then marks only the dot at the given
 * position as selected.
 */
package com.android.camera.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per guide page; the dot of the shown page is selected (drawn white).
 */
public class PagerIndicator extends LinearLayout {

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Makes one dot per page and selects the first. */
    public void setCount(int count) {
        removeAllViews();
        // 8 dp in pixels: at density 2.0 each dot is 16 px.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackground(dotDrawable(size));
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side puts neighbouring dots one dot width apart.
            params.leftMargin = params.rightMargin = size / 2;
            addView(dot, params);
        }
        // With a count of 0 there are no children, so nothing is selected.
        onPageSelected(0);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to count-1 leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    private static StateListDrawable dotDrawable(int size) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, dot(size, 0xFFFFFFFF));
        // The empty state set matches any state, so it must follow the selected one:
        // StateListDrawable uses the first match.
        drawable.addState(new int[0], dot(size, 0x80FFFFFF));
        return drawable;
    }

    private static GradientDrawable dot(int size, int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(size, size);
        return dot;
    }
}
