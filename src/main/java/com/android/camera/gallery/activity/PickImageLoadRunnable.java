/*
 * Carries a loaded list and, when run, passes it unchanged to PickImageActivity.onLoadEnded, so
 * the result arrives on whichever thread executes the runnable.
 */
package com.android.camera.gallery.activity;

import java.util.List;

/**
 * Runnable for dataload
 *
 */
class PickImageLoadRunnable implements Runnable {
    /**
     * Activity
     */
    final PickImageActivity activity;

    /**
     * List of dataload
     */
    final List list;

    PickImageLoadRunnable(PickImageActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.onLoadEnded(list);
    }
}
