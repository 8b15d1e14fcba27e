package com.prisario.camera.ui.function;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import photo.filter.selfie.beauty.camera.R;

/**
 * Base of a collage screen's tool panels (filter, adjust, frame, doodle): the panel sits at the
 * bottom in the screen's R.id.function_layout (or a bottom frame added over the content), one
 * panel shown at a time. The panel view is made on the first show.
 */
public abstract class FunctionView {
    protected final Activity mActivity;
    protected final FrameLayout mFunctionLayout;
    protected View mView;

    protected FunctionView(Activity activity) {
        mActivity = activity;
        FrameLayout group = activity.findViewById(R.id.function_layout);
        if (group == null) {
            group = new FrameLayout(activity);
            group.setId(R.id.function_layout);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(group, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mFunctionLayout = group;
    }

    /** The panel's view, made once. */
    protected abstract View createView();

    /** Shows the panel; create is true on the first show, which makes and adds its view. */
    public void show(boolean create) {
        if (mView == null || create && mView.getParent() == null) {
            if (mView == null) {
                mView = createView();
                // The panel takes its touches, so they never reach the collage underneath.
                mView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            mFunctionLayout.addView(mView);
        }
        for (int i = 0; i < mFunctionLayout.getChildCount(); i++) {
            View child = mFunctionLayout.getChildAt(i);
            child.setVisibility(child == mView ? View.VISIBLE : View.GONE);
        }
        mFunctionLayout.setVisibility(View.VISIBLE);
        onShow();
    }

    /** Runs after each show. */
    protected void onShow() {
    }

    /** Runs after each hide. */
    protected void onHide() {
    }

    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        onHide();
    }

    public boolean isWholeShow() {
        return mView != null && mView.getVisibility() == View.VISIBLE && mFunctionLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isWholeHide() {
        return !isWholeShow();
    }

    /** Back closes a shown panel and is consumed. */
    public boolean onBackPressed() {
        if (isWholeShow()) {
            hide();
            return true;
        }
        return false;
    }
}
