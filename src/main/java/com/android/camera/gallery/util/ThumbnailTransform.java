package com.android.camera.gallery.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.r.c.j0;

import java.security.MessageDigest;

/**
 * Scales bitmaps to 32x32, and its digest bytes are the class name.
 */
class ThumbnailTransform extends com.bumptech.glide.load.r.c.e {
   @Override
   public void a(MessageDigest digest) {
      // Every instance writes the same bytes, so all instances produce the same key.
      digest.update(ThumbnailTransform.class.getName().getBytes());
   }

   @Override
   protected Bitmap a(com.bumptech.glide.load.p.e1.g pool, Bitmap source, int width, int height) {
      // The requested width and height are ignored, and 32 by 32 is always used.
      return j0.a(pool, source, 32, 32);
   }
}
