package com.android.camera.gallery.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.store.data.db.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;
import com.android.camera.store.data.event.StatsAgent;
import com.lb.library.DisplayUtils;

import java.util.List;

import lib.common.app.file.operation.FileOperationCallback;
import photo.filter.selfie.beauty.camera.R;

/**
 * Applies a successful file rename to the entity and its database row.
 */
final class RenameImageCallback extends FileOperationCallback {
   final OnOperationListener callback;
   final Context context;
   final ImageEntity entity;
   final String newName;

   RenameImageCallback(Context context, ImageEntity entity, String newName, OnOperationListener callback) {
      this.context = context;
      this.entity = entity;
      this.newName = newName;
      this.callback = callback;
   }

   public void onSuccess(List succeeded, List failed) {
      // A null or empty success list skips the toast, the entity change, the database update and
      // the event.
      if(succeeded != null && succeeded.size() > 0) {
         DisplayUtils.showToast(this.context, 0, this.context.getString(R.string.toast_rename_success));
         this.entity.setName(this.newName);
         AlbumManager manager = AlbumManager.getInstance();
         ImageEntity image = this.entity;

         try {
            SQLiteDatabase database = manager.openDatabase();
            // The new timestamp is set on the entity before it is converted to column values.
            image.setLastModified(System.currentTimeMillis());
            ContentValues values = manager.toContentValues(image, (String)null);
            String[] args = new String[]{String.valueOf(image.getId())};
            // Only the row with this image's _id is updated.
            database.update("image", values, "[_id] = ?", args);
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            manager.closeDatabase();
         }

         // Event 2 is posted even if the database update threw.
         StatsAgent.getInstance().post(DispatchEvent.create(2));
      }

      // The listener is told of completion whether or not the rename succeeded.
      if(this.callback != null) {
         this.callback.onComplete();
      }

   }
}
