/*
 * On the UI thread, replaces the activity's bitmap with the HDR result and leaves the HDR screen
 * through onBackPressed.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class HdrApplyResult implements Runnable {
   final Bitmap result;
   final HdrBitmapTask hdrTask;

   HdrApplyResult(HdrBitmapTask task, Bitmap bitmap) {
      this.hdrTask = task;
      this.result = bitmap;
   }

   public void run() {
      this.hdrTask.hdrFragment.mActivity.onBitmapChanged(this.result);
      this.hdrTask.hdrFragment.mActivity.onBackPressed();
   }
}
