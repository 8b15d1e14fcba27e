package com.android.camera.gallery.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Look up for {@link GridLayoutManager} to get header item's span
 */
class SimilarPhotoSpanLookup extends GridLayoutManager.SpanSizeLookup {

	/**
	 * Activity
	 */
	final SimilarPhotoActivity activity;

	@Override
	public int getSpanSize(int position) {
		// Type 1 is a header, which takes the whole row
		int type = activity.mAdapter.getItemViewType(position);
		// Only view type 1 gets activity.mLayoutManager.getSpanCount() spans; every other type, including
		// unknown ones, takes exactly one span.
		return type == 1 ? activity.mLayoutManager.getSpanCount()
				: 1;
	}

	SimilarPhotoSpanLookup(SimilarPhotoActivity activity) {
		this.activity = activity;
	}

}
