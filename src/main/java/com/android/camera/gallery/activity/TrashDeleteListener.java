/*
 * After a delete completes, calls the trash activity's run method and then posts
 * DispatchEvent.create(0) on the default EventBus, so other subscribers can react after the
 * activity has.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.store.data.event.DispatchEvent;
import org.greenrobot.eventbus.EventBus;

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
        activity.run();
        EventBus.getDefault().post(DispatchEvent.create(0));
    }
}
