package com.prisario.camera.ui.collage;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camera.model.listener.OnBackPressListener;

import photo.filter.selfie.beauty.camera.R;

/**
 * The third menu level of the collage (a background's colour or blur page): one page at a time in
 * R.id.three_level_layout over the property panel. Back closes it and tells the page, which puts
 * back what it changed unless it was confirmed.
 */
public class ThreeLevelMenuView {
    private final FrameLayout mLayout;
    private OnBackPressListener mListener;

    public ThreeLevelMenuView(Activity activity) {
        FrameLayout layout = activity.findViewById(R.id.three_level_layout);
        if (layout == null) {
            layout = new FrameLayout(activity);
            layout.setId(R.id.three_level_layout);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mLayout = layout;
        mLayout.setVisibility(View.GONE);
    }

    public void showMenu(OnBackPressListener listener, View page) {
        mListener = listener;
        mLayout.removeAllViews();
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        mLayout.addView(page);
        mLayout.setVisibility(View.VISIBLE);
    }

    public boolean isShow() {
        return mLayout.getVisibility() == View.VISIBLE && mLayout.getChildCount() > 0;
    }

    /** Closes a shown page (which restores or keeps its change) and is consumed. */
    public boolean onBackPressed() {
        if (!isShow()) {
            return false;
        }
        mLayout.setVisibility(View.GONE);
        mLayout.removeAllViews();
        OnBackPressListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.onBackPressed();
        }
        return true;
    }
}
