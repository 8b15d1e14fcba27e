/*
 * On click, opens the detail screen for the image at mCurrentPosition in the preview's list; the
 * position must be a valid index into mImageList or get throws.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.view.ClickCallback;

class PreviewDetailCallback implements ClickCallback {
    final PhotoPreviewActivity activity;

    PreviewDetailCallback(PhotoPreviewActivity photoPreviewActivity) {
        this.activity = photoPreviewActivity;
    }

    @Override
    public void onClick() {
        DetailActivity.openDetailActivity(this.activity, this.activity.mImageList.get(this.activity.mCurrentPosition));
    }
}
