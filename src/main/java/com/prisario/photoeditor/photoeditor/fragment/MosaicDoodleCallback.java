/*
 * Links the mosaic doodle canvas to its fragment: once the canvas is ready, its pen size is
 * computed from the seek bar's progress, and a saved doodle replaces the activity's bitmap before
 * the screen is closed.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.view.doodle.DoodleListener;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;

class MosaicDoodleCallback implements DoodleListener {
   final MosaicFragment mosaicFragment;

   MosaicDoodleCallback(MosaicFragment fragment) {
      this.mosaicFragment = fragment;
   }

   @Override
   public void onCanvasReady(DoodleCanvas canvas) {
      canvas.setSize(this.mosaicFragment.calculatePenSize(this.mosaicFragment.mPenSizeSb.getProgress()));
   }

   @Override
   public void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback) {
      this.mosaicFragment.mActivity.onBitmapChanged(bitmap);
      this.mosaicFragment.mActivity.onBackPressed();
   }
}
