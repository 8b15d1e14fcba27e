/*
 * Loads the album for the activity's current mAlbumGroup through AlbumManager on whatever thread
 * runs this task, then hands the result to the UI thread.
 */
package com.android.camera.gallery.activity;

import com.android.camera.data.image.store.AlbumManager;

import java.util.List;

class SelectLoadTask implements Runnable {
    final SelectActivity activity;

    SelectLoadTask(SelectActivity selectActivity) {
        this.activity = selectActivity;
    }

    @Override
    public void run() {
        List list = AlbumManager.getInstance().loadAlbum(this.activity.mAlbumGroup);
        // Posted with runOnUiThread so the activity's views are updated on the main thread even
        // when the load ran elsewhere.
        this.activity.runOnUiThread(new SelectAlbumLoadRunnable(this, list));
    }
}
