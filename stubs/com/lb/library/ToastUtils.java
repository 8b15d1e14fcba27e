/*
 * Stand-in for the maker's private library class com.lb.library.ToastUtils, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the string resource as a short toast. */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text as a short toast. */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
