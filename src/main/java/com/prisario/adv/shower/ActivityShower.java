/*
 * Shows an interstitial for an activity and then runs onFinish. That happens when the ad closes
 * or, if neither open nor close arrives within 3 seconds, from the ShowerFinishTask fallback.
 * ShowerCloseListener and ShowerFinishTask read this object's package fields. They share the
 * finished flag, so with finishOnClose set the activity is finished at most once. canShow also
 * decides whether this turn goes to the rate prompt instead of an interstitial.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.AdManager;
import com.prisario.adv.agent.AdListener2;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.util.AdUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

public class ActivityShower extends AdShower {
    private boolean checkRate = true;
    private boolean interstitialEnabled = true;
    boolean finished = false;
    boolean finishOnClose;
    InterstitialAdAgent ad;
    /**
     * Main-looper handler, so the fallback task runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable finishRunnable = new ShowerFinishTask(this);
    AdListener2 adListener = new ShowerCloseListener(this);
    Runnable onFinish;
    Activity activity;

    @Override
    public void show(InterstitialAdAgent agent, boolean gift) {
        if (LogUtil.DEBUG) {
            DisplayUtils.showToast(activity, 0, "L.isDebug=true,日志打印未关闭");
        }
        AdRequestHelper.prepareShow(activity);
        if (agent == null) {
            // No ad: the same path as the timeout runs at once.
            finishRunnable.run();
        } else {
            ad = agent;
            AdRequestHelper.setInterstitialShowing(true);
            agent.addListener(adListener);
            agent.show();
            // Fallback after 3000 ms. The listener cancels it on open or close. If it fires first,
            // it detaches the listener, so a later close does not run onFinish a second time.
            handler.postDelayed(finishRunnable, 3000);
        }
    }

    public ActivityShower(Activity activity) {
        this.activity = activity;
    }

    public ActivityShower setOnFinish(Runnable runnable) {
        this.onFinish = runnable;
        return this;
    }

    public ActivityShower setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    @Override
    public boolean canShow() {
        AdRequestHelper.refreshState();
        boolean check = false;
        if (interstitialEnabled) {
            check = true;
        }
        if (checkRate) {
            boolean needRateAd = false;
            // With rating enabled, show counts 1, 4, 7 and so on are rate turns. For example,
            // count 4 gives (4-1)%3 == 0. Count 0 gives -1 in Java, so it is not a rate turn.
            if ((AdUtils.getShowCount(activity) - 1) % 3 == 0 && AdManager.getInstance().isRateEnabled()) {
                needRateAd = true;
            }
            AdRequestHelper.setNeedRate(needRateAd);
            // On a rate turn the interstitial is refused whatever interstitialEnabled says.
            return !needRateAd && check;
        }
        return check;
    }
}
