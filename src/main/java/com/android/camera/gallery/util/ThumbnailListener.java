/*
 * Receives scan progress as a running processed count, and a list of loaded images.
 */
package com.android.camera.gallery.util;

import java.util.List;

public interface ThumbnailListener {
   void onLoaded(List images);

   void onProgress(int count);
}
