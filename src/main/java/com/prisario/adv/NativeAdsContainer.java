package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The place a native ad is shown in: NativeAdAgent hands it the loaded ad, and it stays hidden
 * until then.
 */
public class NativeAdsContainer extends FrameLayout {
    private UnifiedNativeAd ad;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces what was shown by this ad and makes the container visible. */
    public void setAd(UnifiedNativeAd ad) {
        removeAllViews();
        this.ad = ad;
        setVisibility(VISIBLE);
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }
}
