/*
 * Stand-in for the maker's private library class com.lb.library.SimpleAnimationListener, which no
 * registry serves: an Animation.AnimationListener that does nothing, for subclasses to override.
 */
package com.lb.library;

import android.view.animation.Animation;

public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
