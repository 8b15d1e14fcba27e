package com.android.camera.gallery.util;

import com.android.camera.store.data.db.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;
import com.android.camera.store.data.event.StatsAgent;

import java.util.List;

/**
 * Removes the items through AlbumManager and posts the event only if at least one was removed.
 */
final class RemoveItemsTask implements Runnable {
   final int eventType;
   final List items;

   RemoveItemsTask(List items, int eventType) {
      this.items = items;
      this.eventType = eventType;
   }

   public void run() {
      if(AlbumManager.getInstance().removeItems(this.items) > 0) {
         StatsAgent.getInstance().post(DispatchEvent.create(this.eventType));
      }

   }
}
