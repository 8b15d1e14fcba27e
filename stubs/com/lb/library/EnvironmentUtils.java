/*
 * Stand-in for the maker's private library class com.lb.library.EnvironmentUtils, which no
 * registry serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class EnvironmentUtils {

    /**
     * Whether the app sees shared storage only through scoped storage (Android 10 and later, unless
     * the system keeps the app on legacy storage), so that folders can't be chosen by path.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    /** Whether a removable SD card (a secondary storage volume) is mounted. */
    public static boolean hasSdcard() {
        String paths = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(paths)) {
            return false;
        }
        for (String path : paths.split(File.pathSeparator)) {
            File dir = new File(path);
            if (dir.isDirectory() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return true;
            }
        }
        return false;
    }
}
