/*
 * Divider filter for the album list page that hides the divider under the last album unless
 * GalleryConfig.dividerAfterLastItem is set.
 */
package com.android.camera.gallery.module.home;

import com.android.camera.gallery.util.GalleryConfig;
import com.prisario.camera.gallery.view.recyclerview.ItemDividerFilter;

class AlbumListSpacingFilter implements ItemDividerFilter {
   final AlbumListPageItem page;

   AlbumListSpacingFilter(AlbumListPageItem page) {
      this.page = page;
   }

   public boolean shouldShowDivider(int position) {
      boolean show;
      // With 5 albums the bound is 4, so positions 0 to 3 get a divider and position 4 does not;
      // with 0 albums the bound is -1, so no position gets one.
      if(!GalleryConfig.dividerAfterLastItem && position >= this.page.mAlbumAdapter.getAlbumCount() - 1) {
         show = false;
      } else {
         show = true;
      }

      return show;
   }
}
