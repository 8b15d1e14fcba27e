/*
 * Background task that rotates an image by changing its EXIF orientation tag rather than its
 * pixels. It saves the tag to the file, queues a UI refresh event, then stores the new rotation in
 * the image's media-store row. Any failure, such as an unreadable file, is logged and the later
 * steps are skipped.
 */
package com.android.camera.gallery.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.gallery.entity.ImageEntity;

final class RotateImageTask implements Runnable {
   final Activity activity;
   final ImageEntity entity;
   final int orientation;

   RotateImageTask(ImageEntity entity, int orientation, Activity activity) {
      this.entity = entity;
      this.orientation = orientation;
      this.activity = activity;
   }

   public void run() {
      try {
         String path = this.entity.getPath();
         ExifInterface exif = new ExifInterface(path);
         // rotate leaves an undefined orientation unchanged, so a missing tag is first set to
         // normal (1) for the rotation to take effect.
         if(exif.getAttributeInt("Orientation", 0) == 0) {
            String value = Integer.toString(1);
            exif.setAttribute("Orientation", value);
         }

         // ExifInterface.rotate accepts only multiples of 90 degrees; other values throw and end
         // up in the catch.
         exif.rotate(this.orientation);
         exif.saveAttributes();
         this.activity.runOnUiThread(new PostRefreshTask(this));
         ContentValues values = new ContentValues();
         values.put("_data", path);
         // getRotationDegrees reads back the updated tag as 0, 90, 180 or 270 for the store's
         // orientation column; the row is matched by file path.
         values.put("orientation", Integer.valueOf(exif.getRotationDegrees()));
         ContentResolver resolver = this.activity.getContentResolver();
         Uri contentUri = MediaStore.Images.Media.getContentUri("external");
         String selection = "_data = ?";
         String[] selectionArgs = new String[]{path};
         resolver.update(contentUri, values, selection, selectionArgs);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
