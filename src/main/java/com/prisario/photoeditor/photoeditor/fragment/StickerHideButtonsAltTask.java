package com.prisario.photoeditor.photoeditor.fragment;

/**
 * Hides the sticker fragment's button layout; 4 is View.INVISIBLE, so the layout keeps its space.
 */
class StickerHideButtonsAltTask implements Runnable {
   final StickerTextFragment stickerFragment;

   StickerHideButtonsAltTask(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   public void run() {
      this.stickerFragment.btnLayout.setVisibility(4);
   }
}
