/*
 * Stand-in for the maker's private library class com.lb.library.LogUtil, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.util.Log;

public class LogUtil {
    /** Whether debug logging is on: off in this build. */
    public static boolean DEBUG = false;

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }
}
