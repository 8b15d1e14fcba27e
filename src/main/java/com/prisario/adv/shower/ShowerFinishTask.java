/*
 * Fallback that ActivityShower runs when there is no ad, or when no open or close arrives within 3
 * seconds. It detaches the close listener, runs onFinish, and finishes the activity once when
 * finishOnClose is set.
 */
package com.prisario.adv.shower;

class ShowerFinishTask implements Runnable {
    final ActivityShower agent;

    ShowerFinishTask(ActivityShower ActivityShower) {
        this.agent = ActivityShower;
    }

    @Override
    public void run() {
        if (agent.ad != null) {
            // Detach first, so a late close from the ad cannot repeat onFinish.
            agent.ad.removeListener(agent.adListener);
        }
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
}
