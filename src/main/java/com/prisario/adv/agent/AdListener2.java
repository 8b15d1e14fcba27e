/*
 * Callbacks an ad agent fires as its ad loads, opens, closes or is used.
 */
package com.prisario.adv.agent;

public interface AdListener2 {
    void onAdUsed();

    void onAdLoaded(boolean success);

    void onAdClosed();

    void onAdOpened();
}
