/*
 * Completion callback that finds the preview thumbnail image view under the camera module's root
 * view and asks the activity to load the thumbnail into it.
 */
package com.android.camera.activity;

import android.widget.ImageView;

import com.android.camera.util.Callback;

import photo.filter.selfie.beauty.camera.R;

class ThumbnailUpdater implements Callback {

    final ThumbnailLoadCallback host;

    ThumbnailUpdater(ThumbnailLoadCallback host) {
        this.host = host;
    }

    @Override public void onComplete() {
        ImageView imageView = (ImageView) host.activity.mCameraModuleRootView.findViewById(R.id.preview_thumb);
        host.activity.loadThumb(imageView);
    }
}
