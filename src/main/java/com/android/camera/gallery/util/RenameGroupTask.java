package com.android.camera.gallery.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.store.data.db.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;
import com.android.camera.store.data.event.StatsAgent;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * Renames every image row in a bucket and announces the change with event 2.
 */
final class RenameGroupTask implements Runnable {
   final Context context;
   final GroupEntity group;
   final String newName;

   RenameGroupTask(GroupEntity group, String newName, Context context) {
      this.group = group;
      this.newName = newName;
      this.context = context;
   }

   public void run() {
      int count = 0;
      AlbumManager manager = AlbumManager.getInstance();
      GroupEntity group = this.group;
      String name = this.newName;
      SQLiteDatabase database = null;

      try {
         database = manager.openDatabase();
         // Without setTransactionSuccessful, endTransaction rolls the update back.
         database.beginTransaction();
         long now = System.currentTimeMillis();
         ContentValues values = new ContentValues();
         values.put("bucket_name", name);
         values.put("last_modify", Long.valueOf(now));
         String bucketId = String.valueOf(group.getBucketId());
         // All rows sharing the group's bucket id get the new name and the same timestamp.
         count = database.update("image", values, "[bucket_id] = ?", new String[]{bucketId});
         database.setTransactionSuccessful();
      } catch (Exception e) {
         // On failure count stays 0, so no toast or event follows.
         e.printStackTrace();
      } finally {
         if(database != null) {
            database.endTransaction();
         }

         // The database is closed even when opening or updating fails.
         manager.closeDatabase();
      }

      if(count > 0) {
         DisplayUtils.showToast(this.context, R.string.toast_rename_success);
         StatsAgent.getInstance().post(DispatchEvent.create(2));
      }

   }
}
