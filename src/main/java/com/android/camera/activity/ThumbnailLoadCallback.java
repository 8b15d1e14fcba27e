/*
 * Starts a thumbnail load task on the task's shared executor for any result, successful or not,
 * and passes a ThumbnailUpdater as its completion callback.
 */
package com.android.camera.activity;

import com.android.camera.util.ResultNotifier;
import com.android.camera.util.ThumbnailLoadTask;

class ThumbnailLoadCallback implements ResultNotifier.ResultListener {

    final CameraActivity activity;

    ThumbnailLoadCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override public void onResult(boolean success) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(activity, new ThumbnailUpdater(this));
        task.executeOnExecutor(ThumbnailLoadTask.EXECUTOR);
    }
}
