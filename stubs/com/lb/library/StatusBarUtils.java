/*
 * Stand-in for the maker's private library class com.lb.library.StatusBarUtils, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class StatusBarUtils {

    /**
     * Lets the activity's content reach under a transparent status bar, and pads the content view
     * by the status bar's height so nothing is covered. With {@code lightBackground} the status bar
     * icons are drawn dark.
     */
    public static void applyStatusBar(Activity activity, boolean lightBackground) {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View view = content.getChildAt(0);
            view.setPadding(view.getPaddingLeft(), getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Colours the status bar of the activity's window. */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Makes a spacer view as tall as the status bar, for content laid out under it. */
    public static void setStatusBarHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
            params.height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
            view.setLayoutParams(params);
        }
    }
}
