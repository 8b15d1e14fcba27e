/*
 * Listener that takes the album grid page out of selection mode, through its stopSelectModel, when
 * an operation reports completion.
 */
package com.android.camera.gallery.module.home;

import com.android.camera.gallery.util.OnOperationListener;

class AlbumGridStopSelectListener implements OnOperationListener {
   final AlbumGridPageItem page;

   AlbumGridStopSelectListener(AlbumGridPageItem page) {
      this.page = page;
   }

   public void onComplete() {
      this.page.stopSelectModel();
   }
}
