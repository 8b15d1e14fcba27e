/*
 * Holds two untyped lists, entries and albums; the constructor takes the grid page but stores
 * nothing.
 */
package com.android.camera.gallery.module.home;

import java.util.List;

class AlbumPageData {
   List entries;
   List albums;

   AlbumPageData(AlbumGridPageItem page) {
   }
}
