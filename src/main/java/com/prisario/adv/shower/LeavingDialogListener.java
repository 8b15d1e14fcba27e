/*
 * Listener that ShowAdTask attaches for RateShower. On open it shows a leaving progress dialog
 * when a delay is set. On close it schedules ProgressDismissTask after that delay to dismiss
 * dialogs and run onFinish.
 */
package com.prisario.adv.shower;

import com.prisario.adv.agent.AdListener2;
import com.prisario.adv.dialog.CustomProgressDialog;

class LeavingDialogListener implements AdListener2 {
    final ShowAdTask shower;

    LeavingDialogListener(ShowAdTask ShowAdTask) {
        this.shower = ShowAdTask;
    }

    @Override
    public void onAdClosed() {
        // The delay is also applied when it is 0; the task is then posted to run next on the main
        // looper.
        shower.shower.handler.postDelayed(new ProgressDismissTask(this), shower.shower.delayMillis);
    }

    @Override
    public void onAdLoaded(boolean arg0) {
    }

    @Override
    public void onAdOpened() {
        if (shower.shower.delayMillis > 0) {
            CustomProgressDialog.showLeavingDialog(shower.shower.activity, shower.shower.showEnabled);
        }
    }

    @Override
    public void onAdUsed() {
    }
}
