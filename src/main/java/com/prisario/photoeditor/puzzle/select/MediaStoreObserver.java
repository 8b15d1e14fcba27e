/*
 * Collapses MediaStore change notifications into one run of the activity's mRefrashTask.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.ContentObserver;
import android.os.Handler;

import com.lb.library.MainHandler;

class MediaStoreObserver extends ContentObserver {
    final PuzzleSelectActivity activity;

    MediaStoreObserver(PuzzleSelectActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    public void onChange(boolean selfChange) {
        // Removing the pending post first means a burst of changes yields a single run, 2000 ms
        // after the last change.
        MainHandler.getInstance().removeCallbacks(this.activity.mRefrashTask);
        MainHandler.getInstance().postDelayed(this.activity.mRefrashTask, 2000L);
    }
}
