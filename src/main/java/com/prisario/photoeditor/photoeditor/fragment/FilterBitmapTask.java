/*
 * Renders the full image with the current GPU filter on whatever thread runs it, then passes the
 * bitmap to FilterApplyResult through runOnUiThread.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class FilterBitmapTask implements Runnable {
   final FilterFragment filterFragment;

   FilterBitmapTask(FilterFragment fragment) {
      this.filterFragment = fragment;
   }

   public void run() {
      Bitmap bitmap = this.filterFragment.mGpuImage.getGPUImage().getBitmapWithFilterApplied();
      this.filterFragment.mActivity.runOnUiThread(new FilterApplyResult(this, bitmap));
   }
}
