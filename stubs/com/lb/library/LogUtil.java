/*
 * Stand-in for the maker's private library class com.lb.library.LogUtil, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
