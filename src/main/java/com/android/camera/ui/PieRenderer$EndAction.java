package com.android.camera.ui;

import android.view.animation.Animation;

import com.lb.library.SimpleAnimationListener;

class PieRenderer$EndAction extends SimpleAnimationListener {

    final PieRenderer pieRenderer;

    PieRenderer$EndAction(PieRenderer pieRenderer1) {
        super();
        pieRenderer = pieRenderer1;
    }

    /**
     * Only when no newer animation has started by now does the end schedule the delayed action,
     * 200 ms later.
     */
    public void onAnimationEnd(Animation animation) {
        if (!pieRenderer.mIsAnimating) {
            pieRenderer.mOverlay.postDelayed(pieRenderer.mDelayedAction, 200);
        }
    }
}
