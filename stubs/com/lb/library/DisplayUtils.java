/*
 * Stand-in for the maker's private library class com.lb.library.DisplayUtils, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DisplayUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The status bar's height in px, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen width times ratio, in pixels. */
    public static int getScaledScreenWidth(Context context, float ratio) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
    }

    /** Shows the string resource as a short toast; from any thread. */
    public static void showToast(Context context, int resId) {
        onMain(() -> Toast.makeText(context, resId, Toast.LENGTH_SHORT).show());
    }

    /** Shows a toast; type 0 is a short one, any other a long one; from any thread. */
    public static void showToast(Context context, int type, String text) {
        onMain(() -> Toast.makeText(context, text, type == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show());
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** True on a large screen (sw600dp or more). */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** dp converted to whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** sp converted to whole pixels, rounded (follows the user's font scale). */
    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
