/*
 * Runs on the UI thread to put a finished thumbnail into the image view of the render task's
 * holder.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class FilterThumbUpdate implements Runnable {
   final Bitmap thumbBitmap;
   final FilterHolderRenderTask holderTask;

   FilterThumbUpdate(FilterHolderRenderTask task, Bitmap bitmap) {
      this.holderTask = task;
      this.thumbBitmap = bitmap;
   }

   public void run() {
      this.holderTask.holder.mFilterThumb.setImageBitmap(this.thumbBitmap);
   }
}
