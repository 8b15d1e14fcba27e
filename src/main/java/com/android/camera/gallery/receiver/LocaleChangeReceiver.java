/*
 * Process-wide receiver for locale changes. On a change it clears the cached resources, locale,
 * labels and year format in DateUtils, so they are rebuilt in the new language, then posts
 * DispatchEvent 0 on the default EventBus.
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

public class LocaleChangeReceiver extends BroadcastReceiver {
   private static volatile LocaleChangeReceiver instance;
   private IntentFilter filter = null;

   public static LocaleChangeReceiver getInstance() {
      if(instance == null) {
         synchronized(LocaleChangeReceiver.class) {
            if(instance == null) {
               instance = new LocaleChangeReceiver();
            }
         }
      }

      return instance;
   }

   public void onReceive(Context context, Intent intent) {
      // Other actions are ignored, although the filter built in register lists only this one.
      if("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
         DateUtils.reset();
         EventBus.getDefault().post(DispatchEvent.create(0));
      }

   }

   public void register(Activity activity) {
      this.filter = new IntentFilter();
      this.filter.addAction("android.intent.action.LOCALE_CHANGED");
      activity.registerReceiver(this, this.filter);
   }

   public void unregister(Activity activity) {
      // The singleton is kept, so a later register reuses the same instance; a failing
      // unregisterReceiver is swallowed.
      if(this.filter != null) {
         try {
            activity.unregisterReceiver(this);
         } catch (Exception e) {
            ;
         }

         this.filter = null;
      }

   }
}
