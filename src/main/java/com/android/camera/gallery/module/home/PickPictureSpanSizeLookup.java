/*
 * Span lookup for the pick-picture grid: items whose adapter view type is 1 stretch across the
 * layout manager's full span count, and every other item takes one cell.
 */
package com.android.camera.gallery.module.home;

import android.support.v7.widget.GridLayoutManager;

class PickPictureSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   final PickPicturePageItem page;

   PickPictureSpanSizeLookup(PickPicturePageItem page) {
      this.page = page;
   }

   public int getSpanSize(int position) {
      byte header;
      // The view type is read on each call, so a row's span follows the adapter's current
      // contents; with 3 columns a type-1 row takes 3 cells.
      if(this.page.mAdapter.getItemViewType(position) == 1) {
         header = 1;
      } else {
         header = 0;
      }

      int spanSize;
      if(header != 0) {
         spanSize = this.page.mLayoutManager.getSpanCount();
      } else {
         spanSize = 1;
      }

      return spanSize;
   }
}
