/*
 * Animator listener that, as the animation starts, hides the activity's top bar while keeping its
 * layout space and shows the given view, so the view is visible for the whole animation.
 */
package com.android.camera.activity;

import android.animation.Animator;
import android.view.View;

class ToolbarAnimatorListener extends com.lb.library.SimpleAnimatorListener {

    final CameraActivity activity;
    final View view;

    ToolbarAnimatorListener(CameraActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.linearLayoutTopbar.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }
}
