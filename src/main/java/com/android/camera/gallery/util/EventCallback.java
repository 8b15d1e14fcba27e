/*
 * Posts a DispatchEvent of type 0 on the default EventBus once an operation returns a non-empty
 * first result list; a null or empty list posts nothing.
 */
package com.android.camera.gallery.util;

import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import storage.file.operation.engine.core.OperationCallback;

final class EventCallback extends OperationCallback {
    EventCallback() {
    }

    @Override
    public void onResult(List list, List list2) {
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(DispatchEvent.create(0));
        }
    }
}
