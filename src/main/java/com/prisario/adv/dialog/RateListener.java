/*
 * Callback through which RateStarGroup reports a tapped star's zero-based index.
 */
package com.prisario.adv.dialog;

public interface RateListener {
    void onRate(int i);
}
