/*
 * Delivers a finished trash load to the activity, then shows the more-options and restore controls
 * only when the list has items. An empty list hides both (8 is GONE, 0 is VISIBLE).
 */
package com.android.camera.gallery.activity;

import android.view.View;
import java.util.List;

class TrashLoadRunnable implements Runnable {
    final TrashActivity activity;
    final List list;

    TrashLoadRunnable(TrashActivity trashActivity, List list) {
        this.activity = trashActivity;
        this.list = list;
    }

    @Override
    public void run() {
        this.activity.onLoadEnded(this.list);
        if (this.list.size() == 0) {
            this.activity.mMainMorePop.setVisibility(View.GONE);
            this.activity.mRestore.setVisibility(View.GONE);
        } else {
            this.activity.mMainMorePop.setVisibility(View.VISIBLE);
            this.activity.mRestore.setVisibility(View.VISIBLE);
        }
    }
}
