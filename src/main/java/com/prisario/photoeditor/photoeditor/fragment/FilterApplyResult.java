/*
 * Runs on the UI thread with the filtered bitmap: ends the activity's processing state, hands over
 * the bitmap, then leaves the filter screen through onBackPressed.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class FilterApplyResult implements Runnable {
   final Bitmap result;
   final FilterBitmapTask filterTask;

   FilterApplyResult(FilterBitmapTask task, Bitmap bitmap) {
      this.filterTask = task;
      this.result = bitmap;
   }

   public void run() {
      this.filterTask.filterFragment.mActivity.processing(false);
      this.filterTask.filterFragment.mActivity.onBitmapChanged(this.result);
      this.filterTask.filterFragment.mActivity.onBackPressed();
   }
}
