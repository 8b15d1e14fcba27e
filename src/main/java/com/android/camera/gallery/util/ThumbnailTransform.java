/*
 * Glide transformation that center-crops every source to 32 by 32, whatever size is requested.
 */
package com.android.camera.gallery.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

class ThumbnailTransform extends BitmapTransformation {
   @Override
   public void updateDiskCacheKey(MessageDigest digest) {
      // The key is only the class name, so every instance shares one disk-cache key.
      digest.update(ThumbnailTransform.class.getName().getBytes());
   }

   @Override
   protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
      return TransformationUtils.centerCrop(pool, source, 32, 32);
   }
}
