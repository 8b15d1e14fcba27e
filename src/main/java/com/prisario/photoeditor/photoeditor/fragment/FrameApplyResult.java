/*
 * Runs on the UI thread with the framed bitmap: ends the activity's processing state, hands over
 * the bitmap, then leaves the frame screen through onBackPressed.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class FrameApplyResult implements Runnable {
   final Bitmap result;
   final FrameBitmapTask frameTask;

   FrameApplyResult(FrameBitmapTask task, Bitmap bitmap) {
      this.frameTask = task;
      this.result = bitmap;
   }

   public void run() {
      this.frameTask.frameFragment.mActivity.processing(false);
      this.frameTask.frameFragment.mActivity.onBitmapChanged(this.result);
      this.frameTask.frameFragment.mActivity.onBackPressed();
   }
}
