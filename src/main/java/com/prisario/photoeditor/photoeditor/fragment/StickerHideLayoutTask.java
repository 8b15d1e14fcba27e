package com.prisario.photoeditor.photoeditor.fragment;

/**
 * Sets the sticker fragment's button layout to View.INVISIBLE, leaving its space in place.
 */
class StickerHideLayoutTask implements Runnable {
   final StickerTextFragment stickerFragment;

   StickerHideLayoutTask(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   public void run() {
      this.stickerFragment.btnLayout.setVisibility(4);
   }
}
