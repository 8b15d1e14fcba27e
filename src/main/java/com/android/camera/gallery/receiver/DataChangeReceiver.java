/*
 * Process-wide receiver that watches clock and date broadcasts. When the formatted calendar day
 * changes, it clears the cached labels in DateUtils and posts DispatchEvent 0 on the default
 * EventBus. The day is compared as a yyyy-MM-dd string against lastDate, which starts as the day
 * the instance was built. unregister has an effect only after register has built the filter.
 */
package com.android.camera.gallery.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.camera.gallery.util.DateUtils;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

public class DataChangeReceiver extends BroadcastReceiver {
   /**
    * volatile lets the double-checked lock in getInstance publish a fully built instance to other
    * threads.
    */
   private static volatile DataChangeReceiver instance;
   private IntentFilter filter = null;
   private String lastDate = DateUtils.formatDate(System.currentTimeMillis());

   public static DataChangeReceiver getInstance() {
      if(instance == null) {
         synchronized(DataChangeReceiver.class) {
            if(instance == null) {
               instance = new DataChangeReceiver();
            }
         }
      }

      return instance;
   }

   public void onReceive(Context context, Intent intent) {
      String date = DateUtils.formatDate(System.currentTimeMillis());
      // TIME_TICK arrives every minute, so most calls see the same day and do nothing; the first
      // call after midnight, or after a clock change, finds a different string.
      if(!this.lastDate.equals(date)) {
         DateUtils.reset();
         EventBus.getDefault().post(DispatchEvent.create(0));
         this.lastDate = date;
      }

   }

   public void register(Activity activity) {
      this.filter = new IntentFilter();
      this.filter.addAction("android.intent.action.TIME_SET");
      this.filter.addAction("android.intent.action.DATE_CHANGED");
      this.filter.addAction("android.intent.action.TIME_TICK");
      activity.registerReceiver(this, this.filter);
   }

   public void unregister(Activity activity) {
      if(this.filter != null) {
         try {
            // unregisterReceiver throws if the receiver is not registered; that exception is
            // ignored.
            activity.unregisterReceiver(this);
         } catch (Exception e) {
            ;
         }

         this.filter = null;
         // Dropping the singleton makes the next getInstance build a fresh receiver whose lastDate
         // is the current day.
         instance = null;
      }

   }
}
