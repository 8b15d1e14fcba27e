/*
 * Reads the second entry of mTextures back into a bitmap the size of the current image and hands
 * it to HdrApplyResult on the UI thread.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class HdrBitmapTask implements Runnable {
   final HDRFragment hdrFragment;

   HdrBitmapTask(HDRFragment fragment) {
      this.hdrFragment = fragment;
   }

   public void run() {
      Bitmap bitmap = this.hdrFragment.getBitmap(this.hdrFragment.mTextures[1], this.hdrFragment.mCurrentBitmap.getWidth(), this.hdrFragment.mCurrentBitmap.getHeight());
      this.hdrFragment.mActivity.runOnUiThread(new HdrApplyResult(this, bitmap));
   }
}
