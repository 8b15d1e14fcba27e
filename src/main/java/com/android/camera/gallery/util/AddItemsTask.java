/*
 * Runnable that adds the items through AlbumManager and posts a DispatchEvent of the given type
 * only when addItems returns a count above zero; a count of 0 posts nothing.
 */
package com.android.camera.gallery.util;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

final class AddItemsTask implements Runnable {
   final List items;
   final int eventType;

   AddItemsTask(List items, int eventType) {
      this.items = items;
      this.eventType = eventType;
   }

   public void run() {
      if(AlbumManager.getInstance().addItems(this.items) > 0) {
         EventBus.getDefault().post(DispatchEvent.create(this.eventType));
      }

   }
}
