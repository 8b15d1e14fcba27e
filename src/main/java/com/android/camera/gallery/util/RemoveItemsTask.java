package com.android.camera.gallery.util;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Removes the items through AlbumManager and posts the event only if at least one was removed.
 * (The items were moved: their media-store rows leave the old album and follow them.)
 */
final class RemoveItemsTask implements Runnable {
   final int eventType;
   final List items;

   RemoveItemsTask(List items, int eventType) {
      this.items = items;
      this.eventType = eventType;
   }

   public void run() {
      if(AlbumManager.getInstance().updateItems(this.items) > 0) {
         EventBus.getDefault().post(DispatchEvent.create(this.eventType));
      }

   }
}
