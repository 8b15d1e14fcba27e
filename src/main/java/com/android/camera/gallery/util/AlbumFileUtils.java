/*
 * File helpers rooted at a PhotoEdit folder on external storage, with album folders kept under its
 * Album subfolder. They build album folder paths, delete album subfolders, read a file's parent
 * path, check a file's first three bytes, and pick an unused new-album name by probing folders
 * under the album directory.
 */
package com.android.camera.gallery.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import photo.filter.selfie.beauty.camera.R;

public class AlbumFileUtils {
   public static final String ALBUM_DIR;
   public static final String ROOT_DIR;

   static {
      StringBuilder builder = new StringBuilder();
      // Computed once, at class load, from the external storage path: ROOT_DIR ends in /PhotoEdit/
      // and ALBUM_DIR in /PhotoEdit/Album/.
      builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
      builder.append("/PhotoEdit/");
      ROOT_DIR = builder.toString();
      ALBUM_DIR = ROOT_DIR + "Album/";
   }

   public static void clearAlbumDirectories() {
      // Only directories are listed; a missing album directory gives null, and the method then
      // returns without work.
      File[] files = (new File(ALBUM_DIR)).listFiles(new DirectoryFilter());
      if(files != null && files.length != 0) {
         File[] list = files;
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = list[index];
            if(file.isDirectory()) {
               // File.delete removes a directory only when it is empty, so a folder that still
               // holds files stays, and its boolean result is not checked.
               file.delete();
            }
         }

      }
   }

   public static File getAlbumFile(String name) {
      StringBuilder builder = new StringBuilder();
      builder.append(name);
      builder.append(File.separator);
      // java.io.File drops the trailing separator, so the name X maps to the folder X directly
      // under ALBUM_DIR.
      return new File(ALBUM_DIR, builder.toString());
   }

   public static String getParentPath(String path) {
      String parent;
      if(path == null) {
         parent = "";
      } else {
         // For a bare name such as a.jpg, File.getParent returns null, so callers can get null as
         // well as the empty string returned for null input.
         parent = (new File(path)).getParent();
      }

      return parent;
   }

   public static boolean isGifFile(String path) {
      byte[] header = new byte[3];

      boolean firstMatches;
      try {
         FileInputStream input = new FileInputStream(path);
         int read = input.read(header);
         input.close();
         boolean result = false;
         // A file shorter than three bytes, or any failure to open or read it, counts as not a
         // GIF.
         if(read != 3) {
            return result;
         }
      } catch (Exception e) {
         return false;
      }

      // Checks for the "GIF" signature
      byte first = header[0];
      if(first == 71) {
         firstMatches = true;
      } else {
         firstMatches = false;
      }

      byte second = header[1];
      boolean secondMatches = false;
      if(second == 73) {
         secondMatches = true;
      }

      boolean isGif = false;
      if(firstMatches) {
         isGif = false;
         if(secondMatches) {
            byte third = header[2];
            isGif = false;
            if(third == 70) {
               isGif = true;
            }
         }
      }

      return isGif;
   }

   public static String newAlbumName(Context context) {
      int index = 0;

      String name;
      while(true) {
         // Gives up once indexes 0 to 999 are all taken, and returns the empty string.
         if(index >= 1000) {
            name = "";
            break;
         }

         if(index == 0) {
            name = context.getString(R.string.new_album);
         } else {
            // If the folders for index 0 and 1 already exist, index 2 is formatted into the
            // counted name and returned when its folder is free.
            name = context.getString(R.string.new_album_count, new Object[]{"" + index});
         }

         File file = getAlbumFile(name);
         if(!file.exists()) {
            break;
         }

         ++index;
      }

      return name;
   }
}
