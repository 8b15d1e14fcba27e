/*
 * Completion listener for a trash operation. It clears the adapter's selection, then calls the
 * activity's run method, then posts a dispatch event created with code 0 to the shared stats
 * agent.
 */
package com.android.camera.gallery.activity;

import com.android.camera.store.data.event.DispatchEvent;
import org.greenrobot.eventbus.EventBus;
import com.android.camera.gallery.util.OnOperationListener;

class TrashActivityCallback implements OnOperationListener {
    final TrashActivity activity;

    TrashActivityCallback(TrashActivity trashActivity) {
        this.activity = trashActivity;
    }

    @Override
    public void onComplete() {
        this.activity.mAdapter.deselectAll();
        this.activity.run();
        EventBus.getDefault().post(DispatchEvent.create(0));
    }
}
