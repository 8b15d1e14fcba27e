package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.selection.data.stats.DispatchEvent;
import com.android.camera.selection.data.stats.StatsAgent;

/**
 * Update the UI after delete
 * 
 */
class TrashDeleteListener implements OnOperationListener {

    /**
     * Activity
     */
    final TrashActivity activity;

    TrashDeleteListener(TrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // activity.run() is called before the stats event with code 0 is posted.
        activity.run();
        StatsAgent.getInstance().post(DispatchEvent.create(0));
    }
}
