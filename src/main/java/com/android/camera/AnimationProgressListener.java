/*
 * Feeds each frame of an integer value animation into the shutter listener's circular progress
 * bar, so the bar tracks the animated value.
 */
package com.android.camera;

import android.animation.ValueAnimator;

class AnimationProgressListener implements ValueAnimator.AnimatorUpdateListener {
	final ShutterButtonListener listener;

	AnimationProgressListener(ShutterButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.listener.holder.circleProgressBar
				.setProgress(((Integer) animation.getAnimatedValue()).intValue());
	}
}
