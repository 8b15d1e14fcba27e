package com.android.camera.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PieRenderer$ScaleAnimation extends Animation {

    final PieRenderer pieRenderer;
    private float mFrom;
    private float mTo;

    public PieRenderer$ScaleAnimation(PieRenderer pieRenderer1) {
        super();
        mFrom = 1.0f;
        mTo = 1.0f;
        pieRenderer = pieRenderer1;
        // Keeps the end value applied once the animation finishes.
        setFillAfter(true);
    }

    protected void applyTransformation(float f, Transformation transformation) {
        // Linear blend cast to int; for example 1 to 3 at f=0.5 gives 2.
        pieRenderer.mAnimatedScale = (int) (mFrom + f * (mTo - mFrom));
    }

    public void setScale(float f, float f1) {
        mFrom = f;
        mTo = f1;
    }
}
