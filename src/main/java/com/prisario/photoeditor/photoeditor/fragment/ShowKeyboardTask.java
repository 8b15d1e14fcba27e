/*
 * Shows the soft keyboard for the sticker text field; it is posted to the field, so it runs after
 * the field has been made visible and focused.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
   final StickerTextListener stickerListener;
   final InputMethodManager inputManager;

   ShowKeyboardTask(StickerTextListener listener, InputMethodManager manager) {
      this.stickerListener = listener;
      this.inputManager = manager;
   }

   public void run() {
      this.inputManager.showSoftInput(this.stickerListener.stickerFragment.mEditText, 0);
   }
}
