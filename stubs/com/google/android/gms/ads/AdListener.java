/*
 * Plain stand-in for the Google Mobile Ads SDK (old <=19.x API), which no registry serves here:
 * the callbacks of one ad, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
