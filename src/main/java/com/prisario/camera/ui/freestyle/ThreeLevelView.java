package com.prisario.camera.ui.freestyle;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camera.activity.FreeStyleActivity;

import photo.filter.selfie.beauty.camera.R;

/**
 * The third level over a tool panel (e.g. the whole colour palette of the background panel): a
 * sheet in R.id.freestyle_three_level_layout, closed by back, a touch outside or its owner.
 */
public class ThreeLevelView {
    private final FrameLayout mContainer;

    public ThreeLevelView(FreeStyleActivity activity) {
        mContainer = activity.findViewById(R.id.freestyle_three_level_layout);
        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** Shows the content, in place of what the sheet showed before. */
    public void show(View content) {
        mContainer.removeAllViews();
        mContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return mContainer.getVisibility() == View.VISIBLE;
    }

    /** Closes the sheet; true when it was showing. */
    public boolean hideIfShowing() {
        if (!isShowing()) {
            return false;
        }
        mContainer.setVisibility(View.GONE);
        mContainer.removeAllViews();
        return true;
    }
}
