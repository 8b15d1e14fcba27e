/*
 * Shows an interstitial, possibly preceded by a rate dialog, then runs onFinish. When shows are
 * disabled it runs onFinish directly. Otherwise it wraps the agent in a ShowAdTask that either
 * runs now or is handed to RateDialog. ShowAdTask, LeavingDialogListener and ProgressDismissTask
 * read the package fields delayMillis, showEnabled, handler and onFinish.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.util.AdUtils;

public class RateShower extends AdShower {

    private boolean finishEnabled = true;
    Activity activity;
    /**
     * How long after the ad closes onFinish waits. At 0 no leaving dialog is shown on open.
     */
    int delayMillis = 2000;
    private boolean rateFlag = false;
    private boolean rateFlag2 = false;
    boolean showEnabled = true;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable onFinish;
    private boolean checkRateEnabled = true;

    public RateShower(Activity activity) {
        this.activity = activity;
    }

    public RateShower setOnFinish(Runnable runnable) {
        this.onFinish = runnable;
        return this;
    }

    @Override
    public void show(InterstitialAdAgent agent, boolean gift) {
        if (AdRequestHelper.isShowDisabled()) {
            if (onFinish != null) {
                onFinish.run();
            }
        } else {
            // The rate dialog counts as a show too, so the next leaves show the interstitial.
            AdRequestHelper.prepareShow(activity);
            ShowAdTask rateAdShower = new ShowAdTask(this, agent);
            // When the rate dialog applies, RateDialog receives the task instead of it running
            // here.
            if (finishEnabled && AdUtils.shouldShowRate(activity)) {
                RateDialog.showRateDialog(activity, rateAdShower, rateFlag, rateFlag2);
            } else { // 正常显示广告
                rateAdShower.run();
            }
        }
    }

    public RateShower setRateFlag(boolean rateFlag) {
        this.rateFlag = rateFlag;
        return this;
    }

    @Override
    public boolean canShow() {
        // Refused whenever AdRequestHelper reports shows disabled, matching the direct finish in
        // show.
        return checkRateEnabled && !AdRequestHelper.isShowDisabled();
    }
}
