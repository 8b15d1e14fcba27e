/*
 * Stand-in for the maker's private library class com.lb.library.AndroidUtil, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AndroidUtil {
    private static Context context;

    /**
     * Keeps the application context for the library. The two numbers are the library's own
     * configuration, which this stand-in has no use for.
     */
    public static void init(Context context, int first, int second) {
        AndroidUtil.context = context.getApplicationContext();
    }

    /** Closes the activity. */
    public static void end(Activity activity) {
        activity.finish();
    }

    /** Opens the activity of class {@code target}. */
    public static void start(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }
}
