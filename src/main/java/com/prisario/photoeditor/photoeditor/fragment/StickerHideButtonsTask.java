package com.prisario.photoeditor.photoeditor.fragment;

/**
 * Makes the sticker fragment's button layout invisible while it still takes up layout space.
 */
class StickerHideButtonsTask implements Runnable {
   final StickerTextFragment stickerFragment;

   StickerHideButtonsTask(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   public void run() {
      this.stickerFragment.btnLayout.setVisibility(4);
   }
}
