/*
 * Stand-in for the maker's private library class com.lb.library.FileUtil, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import java.io.File;

public class FileUtil {

    /** Whether a file or folder is at the path; false for a null path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the folders above the path; with deleteOld, also removes a file already at the path,
     * so that the path is free to be written or renamed to.
     */
    public static void prepareFile(String path, boolean deleteOld) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (deleteOld && file.isFile()) {
            file.delete();
        }
    }

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
