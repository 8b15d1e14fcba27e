/*
 * Listener that ActivityShower attaches to its interstitial. Open and close both cancel the
 * 3-second fallback, and close also runs onFinish. With finishOnClose set, the first callback
 * finishes the activity once, guarded by the shared finished flag. Finishing is skipped if the
 * activity is already finishing or destroyed.
 */
package com.prisario.adv.shower;

import com.prisario.adv.agent.AdListener2;

class ShowerCloseListener implements AdListener2 {
    final ActivityShower agent;

    ShowerCloseListener(ActivityShower ActivityShower) {
        this.agent = ActivityShower;
    }

    @Override
    public void onAdClosed() {
        // Cancel first, so the fallback cannot run onFinish a second time.
        agent.handler.removeCallbacks(agent.finishRunnable);
        if (agent.onFinish != null) {
            agent.onFinish.run();
        }
        if (!agent.finished && agent.finishOnClose && agent.activity != null) {
            agent.finished = true;
            if (!agent.activity.isFinishing()) {
                if (!agent.activity.isDestroyed()) {
                    agent.activity.finish();
                }
            }
        }
    }

    @Override
    public void onAdOpened() {
        // The activity is finished as soon as the ad opens, not only on close.
        if (!agent.finished && agent.finishOnClose && agent.activity != null) {
            agent.finished = true;
            if (!agent.activity.isFinishing()) {
                if (!agent.activity.isDestroyed()) {
                    agent.activity.finish();
                }
            }
        }
        agent.handler.removeCallbacks(agent.finishRunnable);
    }

    @Override
    public void onAdLoaded(boolean arg1) {
    }

    @Override
    public void onAdUsed() {
    }
}
