/*
 * When an operation completes, makes the activity's tempDelete collection hold exactly the
 * selected items.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;

import java.util.List;

/**
 * Temp Maintenance Similar Photo Operation
 * 
 */
class SimilarPhotoTempDeleteCallback implements OnOperationListener {
	/**
	 * Activity
	 */
	final SimilarPhotoActivity activity;

	/**
	 * List of selected images
	 */
	final List selected;

	SimilarPhotoTempDeleteCallback(SimilarPhotoActivity activity, List selected) {
		this.activity = activity;
		this.selected = selected;
	}

	@Override
	public void onComplete() {
	    // Clearing first replaces rather than accumulates: a tempDelete of [a, b] with selected
	    // [c] ends as [c].
	    activity.tempDelete.clear();
        activity.tempDelete.addAll(selected);
	}
}
