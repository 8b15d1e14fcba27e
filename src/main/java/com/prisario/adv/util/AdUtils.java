package com.prisario.adv.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.adv.request.AdRequestHelper;

/**
 * The ad counters and switches kept in the "adv" preferences.
 */
public class AdUtils {
    private static final String PREFS = "adv";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** How many rate dialogs were built while gifts were enabled. */
    public static int getRateShowCount(Context context) {
        return prefs(context).getInt("rate_show_count", 0);
    }

    public static void setRateShowCount(Context context, int count) {
        prefs(context).edit().putInt("rate_show_count", count).apply();
    }

    /** Whether the rate prompt may still come: true until the user gave any rating. */
    public static boolean isRateEnabled(Context context) {
        return prefs(context).getBoolean("rate_enabled", true);
    }

    public static void setRateEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("rate_enabled", enabled).apply();
    }

    /** How many leave ads (interstitials or rate dialogs) the showers have shown (counted by AdRequestHelper.prepareShow). */
    public static int getShowCount(Context context) {
        return prefs(context).getInt("show_count", 0);
    }

    public static void increaseShowCount(Context context) {
        prefs(context).edit().putInt("show_count", getShowCount(context) + 1).apply();
    }

    /** Attempts needed between two interstitials at this unit and position: a saved value, else the default. */
    public static int getLimitCount(Context context, String unitId, String position, int defaultCount) {
        return prefs(context).getInt("limit_" + unitId + "_" + position, defaultCount);
    }

    /** A rating is asked when ratings are still enabled and the last ActivityShower.canShow found one due. */
    public static boolean shouldShowRate(Activity activity) {
        return isRateEnabled(activity) && AdRequestHelper.isNeedRate();
    }
}
