/*
 * Interstitial agent that creates a fresh InterstitialAd for each unit id it tries and shows it
 * full screen once AdAgent reports a successful load. The ad has no view to place, so doShow needs
 * only a loaded instance.
 */
package com.prisario.adv.agent;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.request.AdmobIdGroup;
import com.lb.library.LogUtil;

public class InterstitialAdAgent extends AdAgent {
    private InterstitialAd interstitialAd;

    protected InterstitialAdAgent(Context context, AdmobIdGroup group) {
        super(context, group);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected void loadNext() {
        if (!this.pendingIds.isEmpty()) {
            String unitId = (String) this.pendingIds.remove(0);
            // Detaching the old ad's listener keeps a late callback from an abandoned request from
            // changing this agent's state.
            if (this.interstitialAd != null) {
                this.interstitialAd.setAdListener(null);
            }
            this.interstitialAd = new InterstitialAd(getContext());
            this.interstitialAd.setAdUnitId(unitId);
            this.interstitialAd.setAdListener(this.listener);
            this.interstitialAd.loadAd(AdRequestHelper.buildAdRequest());
            if (LogUtil.DEBUG) {
                Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.setAdListener(null);
            this.interstitialAd = null;
        }
    }

    @Override
    protected boolean doShow() {
        // Returns true whenever an instance exists; AdAgent.show already limits calls to state 2,
        // so the instance present is the one that loaded.
        if (this.interstitialAd == null) {
            return false;
        }
        this.interstitialAd.show();
        return true;
    }
}
