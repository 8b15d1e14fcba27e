package com.prisario.adv.request;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.util.AdUtils;

/**
 * The ad state shared by the showers in this run of the app.
 */
public class AdRequestHelper {
    private static final int[] openedCounts = new int[5];
    private static boolean interstitialShowing;
    private static boolean needRate;
    private static boolean forceShow;

    /** Every request is the SDK's plain request. */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Counts an opened ad of this type (1 banner, 2 interstitial, 3 medium rectangle, 4 native). */
    public static void recordAdOpened(int type) {
        if (type >= 0 && type < openedCounts.length) {
            openedCounts[type]++;
        }
    }

    /** Counts one show by an ActivityShower or a RateShower (AdUtils.getShowCount). */
    public static void prepareShow(Activity activity) {
        AdUtils.increaseShowCount(activity);
    }

    /** Set while an interstitial started by a shower is on screen. */
    public static void setInterstitialShowing(boolean showing) {
        interstitialShowing = showing;
    }

    /** Called before a new show decision: the interstitial shown earlier is over. */
    public static void refreshState() {
        interstitialShowing = false;
    }

    /** Set by ActivityShower.canShow: a rating is due instead of the ad. */
    public static void setNeedRate(boolean need) {
        needRate = need;
    }

    public static boolean isNeedRate() {
        return needRate;
    }

    /** A forced show lets the next LimitShower show after one counted attempt. */
    public static boolean isForceShow() {
        return forceShow;
    }

    public static void setForceShow(boolean force) {
        forceShow = force;
    }

    /** The first LimitShower show waits for the limit once an interstitial opened in this run. */
    public static boolean isFirstShowLimited() {
        return openedCounts[2] > 0;
    }

    /** No new interstitial while one a shower started is showing. */
    public static boolean isShowDisabled() {
        return interstitialShowing;
    }
}
