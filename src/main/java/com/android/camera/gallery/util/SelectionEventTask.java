/*
 * Adds the given items to AlbumManager and announces the change on the default EventBus with the
 * given event type.
 */
package com.android.camera.gallery.util;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

final class SelectionEventTask implements Runnable {
    final int eventType;
    final List tasks;

    SelectionEventTask(List list, int eventType) {
        this.tasks = list;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        // The event carries the item only when addItems returns a positive count, the type is 5
        // and exactly one item is given. Two items, or type 0, post a plain event.
        if (AlbumManager.getInstance().addItems(tasks) <= 0 || eventType != 5 || tasks.size() != 1) {
            EventBus.getDefault().post(DispatchEvent.create(eventType));
        } else {
            EventBus.getDefault().post(DispatchEvent.createForImage(eventType, (ImageEntity) tasks.get(0)));
        }
    }
}
