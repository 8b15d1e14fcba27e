/*
 * Stand-in for the maker's private library class com.lb.library.SimpleAnimatorListener, which no
 * registry serves: an Animator.AnimatorListener that does nothing, for subclasses to override.
 */
package com.lb.library;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
