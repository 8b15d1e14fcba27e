/*
 * Reacts to taps on text stickers by opening the text editor for the tapped sticker; every other
 * sticker callback and onTouch does nothing.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.TextSticker;

import photo.filter.selfie.beauty.camera.R;

class StickerTextListener implements StickerOperationListener {
   final StickerTextFragment stickerFragment;

   StickerTextListener(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   @Override
   public void onStickerAdded(Sticker sticker) {
   }

   @Override
   public void onStickerRemoved(Sticker sticker) {
   }

   @Override
   public void onStickerMoved(Sticker sticker) {
   }

   @Override
   public void onStickerSelected(Sticker sticker) {
   }

   @Override
   public void onStickerScaled(Sticker sticker) {
   }

   @Override
   public void onStickerRotated(Sticker sticker) {
   }

   @Override
   public void onStickerReleased(Sticker sticker) {
   }

   @Override
   public void onStickerClicked(Sticker sticker, boolean flag) {
      // A true flag skips editing entirely.
      if(!flag) {
         this.stickerFragment.mEditTextLayout.setVisibility(0);
         this.stickerFragment.mEditText.requestFocus();
         // The tag records which sticker the field now edits.
         this.stickerFragment.mEditText.setTag(sticker);
         // isSetText is true only while the sticker's text is copied into the field.
         this.stickerFragment.isSetText = true;
         // The cast assumes every clicked sticker is a TextSticker; any other kind throws
         // ClassCastException.
         final String text = ((TextSticker)sticker).getText();
         // The placeholder hint text and empty text are not copied, so the field keeps its current
         // content; copied text gets the cursor at its end.
         if(!this.stickerFragment.mActivity.getString(R.string.photoeditor_sticker_text_hint1).equals(text) && !TextUtils.isEmpty(text)) {
            this.stickerFragment.mEditText.setText(text);
            this.stickerFragment.mEditText.setSelection(text.length());
         }

         this.stickerFragment.isSetText = false;
         final InputMethodManager inputManager = (InputMethodManager)this.stickerFragment.mActivity.getSystemService("input_method");
         // Posting waits until the field has handled the visibility change and focus request
         // before the keyboard is asked for.
         this.stickerFragment.mEditText.post(new ShowKeyboardTask(this, inputManager));
      }

   }

   @Override
   public void onTouch(MotionEvent event) {
   }
}
