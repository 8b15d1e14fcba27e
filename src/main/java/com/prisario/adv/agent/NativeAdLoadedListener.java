/*
 * Receives a loaded unified native ad and stores it on the agent before notifyLoaded, so listeners
 * and show() can use it. It then shows the ad at once if a container is already set.
 */
package com.prisario.adv.agent;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final NativeAdAgent nativeAgent;

    NativeAdLoadedListener(NativeAdAgent nativeAdAgent) {
        this.nativeAgent = nativeAdAgent;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        this.nativeAgent.nativeAd = unifiedNativeAd;
        this.nativeAgent.notifyLoaded(true);
        if (this.nativeAgent.adContainer != null) {
            this.nativeAgent.show();
        }
    }
}
