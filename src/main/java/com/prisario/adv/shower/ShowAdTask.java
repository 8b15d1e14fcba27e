/*
 * Runnable that shows the interstitial with a LeavingDialogListener attached. With no agent, it
 * runs the RateShower's onFinish right away.
 */
package com.prisario.adv.shower;

import com.prisario.adv.agent.InterstitialAdAgent;

class ShowAdTask implements Runnable {
    final RateShower shower;
    final InterstitialAdAgent agent;

    ShowAdTask(RateShower rateAdShower, InterstitialAdAgent adAgent) {
        this.shower = rateAdShower;
        this.agent = adAgent;
    }

    @Override
    public void run() {
        if (agent != null) {
            agent.addListener(new LeavingDialogListener(this));
            agent.show();
        } else {
            if (shower.onFinish != null) {
                shower.onFinish.run();
            }
        }
    }
}
