/*
 * Operation listener that, when an operation completes, posts DispatchEvent.create(8) on the
 * default EventBus so that any registered subscriber is told the operation finished; the held
 * activity is set only in the constructor.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.store.data.event.DispatchEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Posts an event after the operation
 * 
 */
class PhotoPreviewTrashListener implements OnOperationListener {

    /**
     * Activity
     */
    final PhotoPreviewTrashActivity activity;

    PhotoPreviewTrashListener(PhotoPreviewTrashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        EventBus.getDefault().post(DispatchEvent.create(8));
    }
}
