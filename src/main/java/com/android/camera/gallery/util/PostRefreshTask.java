/*
 * Posts DispatchEvent 3 on the default EventBus; RotateImageTask queues it on the UI thread after
 * saving a rotation, and the task argument is not kept.
 */
package com.android.camera.gallery.util;

import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

class PostRefreshTask implements Runnable {
   PostRefreshTask(RotateImageTask task) {
   }

   public void run() {
      EventBus.getDefault().post(DispatchEvent.create(3));
   }
}
