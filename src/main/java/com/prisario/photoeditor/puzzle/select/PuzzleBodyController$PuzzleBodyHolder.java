package com.prisario.photoeditor.puzzle.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import base.common.util.helper.PuzzleSelectTracker;
import base.common.util.helper.image.ImageLoader;
import com.lb.library.DisplayUtils;
import photo.filter.selfie.beauty.camera.R;

/**
 * One grid cell. Tapping the cell selects or returns its image, and the preview icon opens the
 * pager at this position.
 */
class PuzzleBodyController$PuzzleBodyHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	final PuzzleBodyController owner;
	private ImageView mImage;
	private ImageView mPreview;
	private String mImagePath;

	PuzzleBodyController$PuzzleBodyHolder(PuzzleBodyController controller,
			View view) {
		super(view);
		owner = controller;
		mImage = (ImageView) view.findViewById(R.id.item_puzzle_body_image);
		mPreview = (ImageView) view.findViewById(R.id.item_puzzle_body_preview);
		view.setOnClickListener(this);
		// In pick mode the preview icon is hidden and gets no listener.
		if (controller.mPickImageAction) {
			mPreview.setVisibility(View.GONE);
		} else {
			mPreview.setOnClickListener(this);
		}
	}

	void bindData(String imagePath) {
		mImagePath = imagePath;
		ImageLoader.load(mImage, imagePath);
	}

	@Override
	public void onClick(View view) {
		if (view == mPreview) {
			// getAdapterPosition() is -1 while the holder has no adapter position.
			owner.mActivity.openPhotoPager(owner.mAdapter.items,
					getAdapterPosition());
		} else {
			// Pick mode returns the image at once and skips the selection limit.
			if (owner.mPickImageAction) {
				owner.mActivity.handleResult(mImagePath);
				return;
			}
			// A full selection shows a toast and nothing is tracked or added.
			if (owner.mPuzzleSelectController.getSelectImageHolder().isFull()) {
				DisplayUtils.showToast(owner.mActivity, R.string.puzzle_select_overstep_tip);
				return;
			}
			PuzzleSelectTracker.trackSelect();
			owner.mPuzzleSelectController.addSelectImage(mImagePath);
		}
	}
}
