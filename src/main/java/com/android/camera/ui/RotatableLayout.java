/*
 * Keeps three action buttons at one shared bottom margin, built from a resource margin, the
 * navigation bar height and a centering offset. onFinishInflate finds the buttons and computes
 * those values once, and every onLayout pass reads them to reset each button's margin, so
 * inflation must come first.
 */
package com.android.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.camera.util.DisplayUtil;

import photo.filter.selfie.beauty.camera.R;

public class RotatableLayout extends FrameLayout {

    private View btnCancel;
    private View btnDone;
    private View btnRetake;
    private int cameraControlMarginBottom;
    private int navigationBarHeight;
    private int offSet;

    public RotatableLayout(Context context) {
        super(context);
    }

    public RotatableLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public RotatableLayout(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        btnDone = findViewById(R.id.btn_done);
        btnRetake = findViewById(R.id.btn_retake);
        btnCancel = findViewById(R.id.btn_cancel);
        // The inflating context must be an Activity, as this cast requires.
        navigationBarHeight = DisplayUtil.getNavigationBarHeight((Activity) getContext());
        cameraControlMarginBottom = getResources().getDimensionPixelSize(R.dimen.camera_control_margin_bottom);
        // Half the gap between shutter height and switcher size, e.g. (80 - 48) / 2 = 16 px, so
        // smaller buttons center on the shutter; integer division drops an odd remainder.
        offSet = (getResources().getDimensionPixelSize(R.dimen.shutter_button_hight) - getResources().getDimensionPixelSize(R.dimen.switcher_size)) / 2;
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        // Each button's layout params must be FrameLayout.LayoutParams for this cast to succeed.
        LayoutParams layoutparams = (LayoutParams) btnDone.getLayoutParams();
        layoutparams.bottomMargin = cameraControlMarginBottom + navigationBarHeight + offSet;
        btnDone.setLayoutParams(layoutparams);
        layoutparams = (LayoutParams) btnRetake.getLayoutParams();
        layoutparams.bottomMargin = cameraControlMarginBottom + navigationBarHeight + offSet;
        btnRetake.setLayoutParams(layoutparams);
        layoutparams = (LayoutParams) btnCancel.getLayoutParams();
        layoutparams.bottomMargin = cameraControlMarginBottom + navigationBarHeight + offSet;
        btnCancel.setLayoutParams(layoutparams);
    }
}
