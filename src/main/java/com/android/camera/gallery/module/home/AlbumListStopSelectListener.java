/*
 * Listener that ends selection mode on the album list page, through its stopSelectModel, once an
 * operation completes.
 */
package com.android.camera.gallery.module.home;

import com.android.camera.gallery.util.OnOperationListener;

class AlbumListStopSelectListener implements OnOperationListener {
   final AlbumListPageItem page;

   AlbumListStopSelectListener(AlbumListPageItem page) {
      this.page = page;
   }

   public void onComplete() {
      this.page.stopSelectModel();
   }
}
