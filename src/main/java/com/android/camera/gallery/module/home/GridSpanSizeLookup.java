/*
 * Span lookup that makes position 0 fill a whole grid row and gives every other position one cell;
 * the page argument is not kept.
 */
package com.android.camera.gallery.module.home;

import androidx.recyclerview.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   final GridLayoutManager layoutManager;

   GridSpanSizeLookup(AlbumGridPageItem page, GridLayoutManager layoutManager) {
      this.layoutManager = layoutManager;
   }

   /**
    * With a span count of 4, position 0 takes all 4 cells and each position from 1 on takes 1.
    */
   public int getSpanSize(int position) {
      int spanSize;
      if(position == 0) {
         spanSize = this.layoutManager.getSpanCount();
      } else {
         spanSize = 1;
      }

      return spanSize;
   }
}
