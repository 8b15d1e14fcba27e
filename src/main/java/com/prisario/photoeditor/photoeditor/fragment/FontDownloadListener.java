/*
 * Mirrors one font file's download on its progress view and loads the font once it arrives. Each
 * callback first compares the reported name with fileName, so events for any other file are
 * ignored.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import com.prisario.photoeditor.model.download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

class FontDownloadListener implements DownloadListener {
   String fileName;
   DownloadProgressView progressView;
   final StickerTextFragment stickerFragment;

   FontDownloadListener(StickerTextFragment fragment, DownloadProgressView progressView, String fileName) {
      this.stickerFragment = fragment;
      this.progressView = progressView;
      this.fileName = fileName;
   }

   public void onDownloadEnd(String name, boolean success) {
      if(name.equals(this.fileName)) {
         if(success) {
            // Success sets state 3, shows a toast and loads the font under the same name; failure
            // resets the view to state 0 with a failure toast.
            this.progressView.setState(3);
            DisplayUtils.showToast(this.stickerFragment.mActivity, R.string.download_succeed);
            this.stickerFragment.loadFont(name);
         } else {
            this.progressView.setState(0);
            DisplayUtils.showToast(this.stickerFragment.mActivity, R.string.download_failed);
         }

      }
   }

   public void onDownloadProgress(String name, long current, long total) {
      if(name.equals(this.fileName)) {
         this.progressView.setState(2);
         // The fraction runs from 0 to 1; 512 of 2048 bytes gives 0.25.
         this.progressView.setProgress((float)current / (float)total);
      }

   }

   public void onDownloadStart(String name) {
      if(name.equals(this.fileName)) {
         this.progressView.setState(2);
         this.progressView.setProgress(0.0F);
      }

   }
}
