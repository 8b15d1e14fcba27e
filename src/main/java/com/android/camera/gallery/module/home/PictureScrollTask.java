/*
 * Runnable that jumps the picture list to its last or first item, as GalleryConfig.scrollToEnd
 * chooses, then clears the page's scroll-to-bottom flag and attaches its empty view.
 */
package com.android.camera.gallery.module.home;

import com.android.camera.gallery.util.GalleryConfig;

class PictureScrollTask implements Runnable {
   final PicturePageItem page;

   PictureScrollTask(PicturePageItem page) {
      this.page = page;
   }

   public void run() {
      int position;
      if(GalleryConfig.scrollToEnd) {
         // With 20 items and scrollToEnd set, the target is position 19; otherwise the list
         // returns to the top.
         position = this.page.mAdapter.getItemCount() - 1;
      } else {
         position = 0;
      }

      this.page.mRecyclerView.scrollToPosition(position);
      this.page.isScrollToBottom = false;
      this.page.mRecyclerView.setEmptyView(this.page.mEmptyView);
   }
}
