/*
 * ProcessThread posts this after the queue finishes. It posts a DispatchEvent with code 0 on the
 * default EventBus and then clears the scheduler's items list.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.data.source.GroupDataSource;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

class ResetTask implements Runnable
{
  final ImageTaskScheduler owner;

  ResetTask(ImageTaskScheduler paramImageTaskScheduler)
  {
    this.owner = paramImageTaskScheduler;
  }

  public void run()
  {
    GroupDataSource localGroupDataSource = this.owner.listener;
    new ArrayList(this.owner.items);
    // Fails with NullPointerException if the scheduler's listener was cleared after the task was
    // posted.
    if (localGroupDataSource == null)
      throw new NullPointerException();
    DispatchEvent localDispatchEvent = DispatchEvent.create(0);
    EventBus.getDefault().post(localDispatchEvent);
    this.owner.items.clear();
  }
}
