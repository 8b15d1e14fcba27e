/*
 * Loads a unified native ad through the Google Mobile Ads AdLoader and hands it to a
 * NativeAdsContainer for display. loadNext takes the next ad unit id off the inherited pendingIds
 * list and starts one request with the inherited listener attached. This class never assigns a
 * loaded ad to nativeAd, but doShow needs both it and a container. A failed load and destroyAd
 * both empty the container and destroy the held ad, so no stale ad stays attached.
 */
package com.prisario.adv.agent;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.request.AdmobIdGroup;
import com.lb.library.LogUtil;

public class NativeAdAgent extends AdAgent {
    private AdLoader adLoader;
    UnifiedNativeAd nativeAd;
    NativeAdsContainer adContainer;

    @Override
    protected void notifyLoaded(boolean success) {
        super.notifyLoaded(success);
        if (!success) {
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }
    }

    public NativeAdAgent(Context context, AdmobIdGroup adUnit) {
        super(context, adUnit);
    }

    /**
     * Call this before doShow. Without a container, doShow returns false even when an ad is held.
     */
    public void setContainer(NativeAdsContainer container) {
        this.adContainer = container;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected void loadNext() {
        // With an empty list nothing happens, so once every id has been taken no further request
        // starts.
        if (!pendingIds.isEmpty()) {
            // Each call takes the front id, so repeated calls walk the ids in list order, and no
            // id is requested twice.
            String adUnitId = (String) pendingIds.remove(0);
            // Video in the native ad starts with sound on. The inherited listener receives the
            // load and open events.
            adLoader = new AdLoader.Builder(getContext(), adUnitId)
                    .forUnifiedNativeAd(new NativeAdLoadedListener(this))
                    .withNativeAdOptions(
                            new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build())
                    .withAdListener(listener).build();
            adLoader.loadAd(AdRequestHelper.buildAdRequest());
            if (LogUtil.DEBUG) {
                Log.v("NativeAdAgent", "loadAdByOrder:" + this.toString());
            }
        }
    }

    @Override
    protected void destroyAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    protected boolean doShow() {
        if (adContainer != null && nativeAd != null) {
            if (LogUtil.DEBUG) {
                Log.v("NativeAdAgent", "showAd succeed!");
            }
            // The agent keeps its reference after handing it over, so destroyAd can still empty
            // the container and destroy the ad later.
            adContainer.setAd(nativeAd);
            return true;
        }
        if (LogUtil.DEBUG) {
            Log.v("NativeAdAgent", "showAd failed!");
        }
        return false;
    }
}
