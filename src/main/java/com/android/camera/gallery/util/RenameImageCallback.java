/*
 * Completion handler for an image rename. When at least one file operation succeeded, it shows a
 * success toast, updates the entity's name and modified time, writes the entity's fields to its
 * media-store row, and posts DispatchEvent 2. The optional listener is told of completion whether
 * or not the rename succeeded.
 */
package com.android.camera.gallery.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;
import com.lb.library.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import storage.file.operation.engine.core.OperationCallback;

final class RenameImageCallback extends OperationCallback {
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

   public void onResult(List succeeded, List failed) {
      if(succeeded != null && succeeded.size() > 0) {
         DisplayUtils.showToast(this.context, 0, this.context.getString(R.string.toast_rename_success));
         this.entity.setName(this.newName);
         AlbumManager manager = AlbumManager.getInstance();
         ImageEntity image = this.entity;

         try {
            image.setLastModified(System.currentTimeMillis());
            // Name and modified time are set before toContentValues, so the row written below
            // carries both.
            ContentValues values = manager.toContentValues(image);
            String[] args = new String[]{String.valueOf(image.getId())};
            // The row is matched by the entity's id in the external files table; if the update
            // fails, the failure is logged and the refresh event is still posted.
            this.context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, "_id = ?", args);
         } catch (Exception e) {
            e.printStackTrace();
         }

         EventBus.getDefault().post(DispatchEvent.create(2));
      }

      if(this.callback != null) {
         this.callback.onComplete();
      }

   }
}
