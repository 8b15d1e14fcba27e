/*
 * Per-image work for a similar-photo scan. It decodes one image to a 32 by 32 software bitmap
 * through Glide, has SimilarPhotoScanner compute the image's hash from that bitmap, and adds the
 * image to the scanner's shared processed counter. A failed decode is still counted. When the
 * count reaches the size of the entities list, the callback, which must be a LoadFinishCallback,
 * is told that the scan has finished.
 */
package com.android.camera.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;

import java.util.List;

final class ThumbnailLoadTask implements Runnable {
   final LoadCallback callback;
   final Context context;
   final List entities;
   final ImageEntity entity;
   final ThumbnailListener listener;

   ThumbnailLoadTask(Context context, ImageEntity entity, ThumbnailListener listener, List entities, LoadCallback callback) {
      this.context = context;
      this.entity = entity;
      this.listener = listener;
      this.entities = entities;
      this.callback = callback;
   }

   public void run() {
      // Once the scanner is stopped, the task neither loads nor counts, so it cannot trigger
      // onFinish.
      if(!SimilarPhotoScanner.stopped) {
         Bitmap bitmap = null;
         FutureTarget<Bitmap> target = null;

         try {
            RequestBuilder<Bitmap> builder = Glide.with(this.context).asBitmap();
            builder = builder.load(this.entity.getPath());
            // Both caches are bypassed and hardware bitmaps are disallowed, so the pixels can be
            // read for hashing. get blocks until decoding ends, so this must run off the main
            // thread.
            target = builder.disallowHardwareConfig().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new ThumbnailTransform()).submit(32, 32);
            bitmap = target.get();
         } catch (Exception e) {
            bitmap = null;
            if(target != null) {
               Glide.with(this.context).clear(target);
            }
         }

         if(bitmap != null) {
            SimilarPhotoScanner.computeHash(bitmap, this.entity);
            // The bitmap is handed back to the loader only after the hash is computed from it.
            Glide.with(this.context).clear(target);
            if(this.listener != null) {
               this.listener.onProgress(SimilarPhotoScanner.processedCount.incrementAndGet());
            } else {
               SimilarPhotoScanner.processedCount.incrementAndGet();
            }
         } else {
            SimilarPhotoScanner.processedCount.incrementAndGet();
         }

         // With 10 entities, the task whose increment brings the shared count to 10 calls
         // onFinish.
         if(SimilarPhotoScanner.processedCount.get() >= this.entities.size()) {
            ((LoadFinishCallback)this.callback).onFinish();
         }

      }
   }
}
