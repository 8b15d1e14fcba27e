package com.prisario.camera.ui.picsew;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.camera.activity.PicsewActivity;

import photo.filter.selfie.beauty.camera.R;

/**
 * Base of the stitch screen's bar menus (the border panel): shown in place of the bottom bar, in
 * the screen's R.id.picsew_function_layout; while one is shown the screen's state is the bar menu.
 */
public abstract class PicsewFunctionView {
    protected final PicsewActivity mActivity;
    protected final ViewGroup mContainer;
    protected View mView;

    protected PicsewFunctionView(PicsewActivity activity, int layoutId) {
        mActivity = activity;
        mContainer = activity.findViewById(R.id.picsew_function_layout);
        mView = activity.getLayoutInflater().inflate(layoutId, mContainer, false);
        // The panel keeps its touches from the list under it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /** Shows the panel; the first time it is added to the container. */
    public void show(boolean firstTime) {
        if (firstTime || mView.getParent() == null) {
            mContainer.addView(mView);
        }
        mActivity.hideOperationBar();
        mView.setVisibility(View.VISIBLE);
        mActivity.setBottomState(PicsewActivity.BOTTOM_STATE_BAR_MENU);
        onShow();
    }

    public void hide() {
        mView.setVisibility(View.GONE);
        mActivity.showOperationBar();
        mActivity.setBottomState(PicsewActivity.BOTTOM_STATE_NONE);
    }

    public boolean isShow() {
        return mView.getParent() != null && mView.getVisibility() == View.VISIBLE;
    }

    protected void onShow() {
    }
}
