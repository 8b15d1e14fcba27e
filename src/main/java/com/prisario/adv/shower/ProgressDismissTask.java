/*
 * Delayed step of the RateShower flow. It dismisses every custom progress dialog, then runs the
 * RateShower's onFinish, reached through the listener and task chain.
 */
package com.prisario.adv.shower;

import com.prisario.adv.dialog.CustomProgressDialog;

class ProgressDismissTask implements Runnable {
    final LeavingDialogListener agent;

    ProgressDismissTask(LeavingDialogListener rateAdShower) {
        this.agent = rateAdShower;
    }

    @Override
    public void run() {
        CustomProgressDialog.dismissAll();
        if (agent.shower.shower.onFinish != null) {
            agent.shower.shower.onFinish.run();
        }
    }
}
