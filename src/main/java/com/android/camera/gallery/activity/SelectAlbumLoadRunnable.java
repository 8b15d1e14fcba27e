/*
 * Delivers the album list that SelectLoadTask loaded to the select activity, reaching it through
 * the task's stored activity and calling onLoadAlbumEnded.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class SelectAlbumLoadRunnable implements Runnable {
    final SelectLoadTask parent;
    final List list;

    SelectAlbumLoadRunnable(SelectLoadTask loadTask, List list) {
        this.parent = loadTask;
        this.list = list;
    }

    @Override
    public void run() {
        this.parent.activity.onLoadAlbumEnded(this.list);
    }
}
