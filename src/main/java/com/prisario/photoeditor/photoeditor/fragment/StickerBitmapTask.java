/*
 * Turns the sticker view into a bitmap at the current image's resolution and passes it to
 * StickerApplyResult on the UI thread.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

class StickerBitmapTask implements Runnable {
   final StickerTextFragment stickerFragment;

   StickerBitmapTask(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   public void run() {
      // Scale maps view pixels to image pixels: a 2000x1500 image shown in a 1000x750 view gives 2
      // on each axis.
      float scaleX = (float)this.stickerFragment.mCurrentBitmap.getWidth() / (float)this.stickerFragment.mStickerView.getWidth();
      float scaleY = (float)this.stickerFragment.mCurrentBitmap.getHeight() / (float)this.stickerFragment.mStickerView.getHeight();
      Bitmap bitmap = this.stickerFragment.mStickerView.createBitmap(scaleX, scaleY, this.stickerFragment.mCurrentBitmap.getHeight(), this.stickerFragment.mCurrentBitmap.getWidth());
      this.stickerFragment.mActivity.runOnUiThread(new StickerApplyResult(this, bitmap));
   }
}
