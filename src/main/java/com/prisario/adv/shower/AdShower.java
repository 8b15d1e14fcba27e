/*
 * Base for strategies that decide whether an interstitial may show, then show it.
 */
package com.prisario.adv.shower;

import com.prisario.adv.agent.InterstitialAdAgent;

public abstract class AdShower {

    public abstract boolean canShow();

    public abstract void show(InterstitialAdAgent agent, boolean gift);
}
