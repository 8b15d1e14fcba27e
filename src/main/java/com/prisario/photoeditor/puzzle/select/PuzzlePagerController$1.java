/*
 * Animation listener that, once the animation ends, has the controller hide every child of the
 * captured ViewGroup.
 */
package com.prisario.photoeditor.puzzle.select;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.lb.library.SimpleAnimationListener;

class PuzzlePagerController$1 extends SimpleAnimationListener {
	final PuzzlePagerController controller;
	final ViewGroup parent;

	PuzzlePagerController$1(PuzzlePagerController controller, ViewGroup viewGroup) {
		this.controller = controller;
		parent = viewGroup;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.setChildrenVisible(parent, false);
	}
}
