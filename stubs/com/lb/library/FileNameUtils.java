/*
 * Stand-in for the maker's private library class com.lb.library.FileNameUtils, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

public class FileNameUtils {

    /** The file name of a path without its suffix: "/a/IMG_1.jpg" gives "IMG_1". */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The suffix of a path's file name, with or without its dot: ".jpg" or "jpg"; "" where it has none. */
    public static String getSuffix(String path, boolean withDot) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(withDot ? dot : dot + 1) : "";
    }
}
