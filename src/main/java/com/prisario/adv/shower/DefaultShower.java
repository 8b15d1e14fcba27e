/*
 * Shows an interstitial and runs onFinish when it closes. The shower registers itself as the
 * agent's listener, so the close callback drives completion. The other callbacks only log in debug
 * builds. With no agent, it may open a gift page with itself as listener, or otherwise runs
 * onFinish at once.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.agent.AdListener2;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.LogUtil;

public class DefaultShower extends AdShower implements AdListener2 {

    private boolean gifEnabled = true;

    private Runnable onFinish;
    public Activity activity;

    public DefaultShower(Activity activity) {
        this.activity = activity;
    }

    public DefaultShower setOnFinish(Runnable runnable) {
        this.onFinish = runnable;
        return this;
    }

    @Override
    public void onAdUsed() {
        if (LogUtil.DEBUG) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override
    public void show(InterstitialAdAgent agent, boolean gift) {
        if (agent != null) {
            agent.addListener(this);
            agent.show();
        } else {
            // The gift page opens only when the caller asks for it and a gift is pending. hasGift
            // may also choose the next pending gift as a side effect.
            if (gift && gifEnabled && RequestBuilder.isGiftEnabled() && GiftAdHelper.hasGift()) {
                GiftAdHelper.showGift(activity, this);
                // Returns without running onFinish here. onFinish then depends on onAdClosed
                // arriving through the listener handed to the gift page.
                return;
            }
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }

    @Override
    public void onAdLoaded(boolean ad) {
        if (LogUtil.DEBUG) {
            Log.v("DefaultShower", "onAdLoaded:" + ad);
        }
    }

    @Override
    public void onAdClosed() {
        if (onFinish != null) {
            onFinish.run();
        }
        if (LogUtil.DEBUG) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    @Override
    public void onAdOpened() {
        if (LogUtil.DEBUG) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }

    @Override
    public boolean canShow() {
        // No restriction here; LimitShower overrides this with a cap.
        return true;
    }
}
