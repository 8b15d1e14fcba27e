/*
 * Adds a frequency cap to DefaultShower. An interstitial may show only after enough non-gift show
 * attempts since an ad was last opened or used. intervalCount is static, so all instances share
 * it. -1 means nothing has been counted yet; show attempts increase it, and opening or using an ad
 * resets it to 0 and clears the force-show flag. The default cap is 5 for the "main" position and
 * 3 otherwise.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.util.AdUtils;
import com.lb.library.LogUtil;

public class LimitShower extends DefaultShower {
    private String adUnitId;
    private String position;
    private int maxCount;
    private static int intervalCount = -1;

    @Override
    public boolean canShow() {
        if (LogUtil.DEBUG)
            Log.v("LimitShower", "sIntervalCount:" + intervalCount + " max:" + getMaxCount());
        boolean result = true;
        // Force show bypasses the cap only once at least one attempt has been counted.
        if (!AdRequestHelper.isForceShow() || intervalCount < 1) {
            // before any ad has been counted, the first show may skip the limit
            if (!AdRequestHelper.isForceShow() && intervalCount < 0) {
                if (!AdRequestHelper.isFirstShowLimited()) {
                    return result;
                }
            }
            // Example: with a cap of 3, a count of 2 is refused and a count of 3 is allowed.
            if (intervalCount < this.getMaxCount()) {
                result = false;
            }
        }
        return result;
    }

    public LimitShower(Activity activity, String adUnitId, String position) {
        super(activity);
        this.adUnitId = adUnitId;
        this.position = position;
        this.maxCount = "main".equals(position) ? 5 : 3;
    }

    private int getMaxCount() {
        "main".equals(position);
        // The cap is whatever AdUtils.getLimitCount returns for this unit and position, given
        // maxCount.
        return AdUtils.getLimitCount(activity, adUnitId, position, maxCount);
    }

    /**
     * Back to the uncounted state, which brings back the first-show exemption in canShow.
     */
    public static void resetIntervalCount() {
        intervalCount = -1;
    }

    public LimitShower setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LimitShower setOnFinish2(Runnable runnable) {
        super.setOnFinish(runnable);
        return this;
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        intervalCount = 0;
        if (AdRequestHelper.isForceShow()) {
            AdRequestHelper.setForceShow(false);
        }
    }

    @Override
    public void show(InterstitialAdAgent agent, boolean gift) {
        // Gift requests are not counted.
        if (!gift) {
            // Math.max lifts -1 to 0 first, so the first counted attempt yields 1. The count rises
            // even when the agent is null.
            intervalCount = Math.max(0, intervalCount);
            intervalCount += 1;
        }
        super.show(agent, gift);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        // Opening an ad restarts the count, just as onAdUsed does.
        intervalCount = 0;
        if (AdRequestHelper.isForceShow()) {
            AdRequestHelper.setForceShow(false);
        }
    }
}
