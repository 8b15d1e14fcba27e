/*
 * Plain stand-in for the Google Mobile Ads SDK (old <=19.x API): an empty native ad.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
