/*
 * Listener that makes the picture page's adapter leave select mode when an operation completes.
 */
package com.android.camera.gallery.module.home;

import com.android.camera.gallery.util.OnOperationListener;

class PictureStopSelectListener implements OnOperationListener {
   final PicturePageItem page;

   PictureStopSelectListener(PicturePageItem page) {
      this.page = page;
   }

   public void onComplete() {
      this.page.mAdapter.exitSelectMode();
   }
}
