/*
 * Stand-in for the maker's private library class com.lb.library.WindowHelper, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class WindowHelper {

    /** Sets up a screen's window before its content: drawn system bars, a white status bar. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
