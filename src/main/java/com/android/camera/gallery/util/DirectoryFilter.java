/*
 * File filter that accepts only directories; clearAlbumDirectories uses it to list album folders.
 */
package com.android.camera.gallery.util;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
   public boolean accept(File file) {
      return file.isDirectory();
   }
}
