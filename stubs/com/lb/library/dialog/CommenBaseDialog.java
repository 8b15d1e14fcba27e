/*
 * Stand-in for the maker's private library class com.lb.library.dialog.CommenBaseDialog, which no
 * registry serves: the library's dialogs by activity, so they can be closed through it.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.WeakHashMap;

public class CommenBaseDialog {
    private static final WeakHashMap<Activity, Dialog> DIALOGS = new WeakHashMap<>();

    public static void show(Activity activity, Dialog dialog) {
        DIALOGS.put(activity, dialog);
        dialog.show();
    }

    public static boolean isShowing(Activity activity) {
        Dialog dialog = DIALOGS.get(activity);
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialogInActivity(Activity activity) {
        Dialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
