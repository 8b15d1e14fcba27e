package com.prisario.photoeditor.puzzle.select;

import android.view.View;
import android.widget.ImageView;

import base.common.util.helper.PuzzleSelectTracker;
import base.common.util.helper.image.ImageLoader;
import base.common.util.widget.pager.BasePagerHolder;
import com.prisario.photoeditor.view.photoview.PhotoView;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * One full-screen page of the photo pager, with a select button and a back button.
 */
class PuzzlePagerController$PhotoPagerHolder  extends BasePagerHolder implements
		View.OnClickListener {
	final PuzzlePagerController owner;
	private PhotoView mImageView;
	private View mSelectView;
	String mImagePath;

	public PuzzlePagerController$PhotoPagerHolder(PuzzlePagerController controller, View view) {
		super(view);
		owner = controller;
		mImageView = (PhotoView) view.findViewById(R.id.item_puzzle_pager_image);
		mSelectView = view.findViewById(R.id.item_puzzle_pager_select);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
		mImageView.setCheckBounds(true);
		mImageView.setOnClickListener(this);
		mSelectView.setOnClickListener(this);
	}

	public void bind(String imagePath, boolean select) {
		// Clears the old drawable and tag first, so a reused page never shows the previous photo
		// while the new one loads.
		mImageView.setImageDrawable(null);
		mImageView.setTag(null);
		mImagePath = imagePath;
		mSelectView.setSelected(select);
		ImageLoader.load((ImageView) mImageView, (Object) mImagePath);
	}

	@Override
	public void onClick(View view) {
		// Any click other than the image or back button selects the photo
		if (view != mImageView && view.getId() != R.id.back_btn) {
			if (owner.activity.getPuzzleSelectController()
					.getSelectImageHolder().isFull()) {
				DisplayUtils.showToast(owner.activity,
						R.string.puzzle_select_overstep_tip);
				return;
			}
			PuzzleSelectTracker.trackSelect();
			mSelectView.setSelected(true);
			owner.activity.getPuzzleSelectController().addSelectImage(
					mImagePath);
		}
		// Reached by image taps, back and successful selects. The pager stays open when the
		// selection is full.
		owner.hide();
	}
}
