/*
 * Renders the full image with the current GPU filter on whatever thread runs it, then passes the
 * bitmap to FrameApplyResult through runOnUiThread.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class FrameBitmapTask implements Runnable {
   final FrameFragment frameFragment;

   FrameBitmapTask(FrameFragment fragment) {
      this.frameFragment = fragment;
   }

   public void run() {
      Bitmap bitmap = this.frameFragment.mGpuImage.getGPUImage().getBitmapWithFilterApplied();
      this.frameFragment.mActivity.runOnUiThread(new FrameApplyResult(this, bitmap));
   }
}
