/*
 * Animation listener that, once the animation ends, empties the pager's adapter and detaches the
 * pager from the captured parent, so the pager is removed only after it finishes animating.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lb.library.SimpleAnimationListener;

class PuzzlePagerController$2 extends SimpleAnimationListener {
	final PuzzlePagerController controller;
	final ViewGroup parent;

	PuzzlePagerController$2(PuzzlePagerController controller, ViewGroup viewGroup) {
		this.controller = controller;
		parent = viewGroup;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.pagerAdapter.clearItems();
		parent.removeView(controller.viewPager);
	}
}
