/*
 * Forwards the SDK's load, open and close callbacks for one agent to its notify methods. On a
 * failed load it chooses between trying the agent's next unit id and reporting failure. A retry
 * goes back through AdLoadQueue, so each fallback request also waits its turn.
 */
package com.prisario.adv.agent;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.lb.library.LogUtil;

class AgentAdListener extends AdListener {
    final AdAgent agent;

    AgentAdListener(AdAgent adAgent) {
        this.agent = adAgent;
    }

    @Override
    public void onAdClosed() {
        this.agent.notifyClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (LogUtil.DEBUG) {
            String errorReason;
            // In debug builds, error codes 0 to 3 each pick a fixed message for the log, and any
            // other code gets a generic one.
            if (errorCode == 0) {
                errorReason = "\u5185\u90e8\u51fa\u73b0\u95ee\u9898\uff1b\u4f8b\u5982\uff0c\u6ca1\u6709\u6253\u5f00\u7f51\u7edc\uff0c\u6536\u5230\u5e7f\u544a\u670d\u52a1\u5668\u7684\u65e0\u6548\u54cd\u5e94\u3002";
            } else if (errorCode == 1) {
                errorReason = "\u5e7f\u544a\u8bf7\u6c42\u65e0\u6548\uff1b\u4f8b\u5982\uff0c\u5e7f\u544a\u5355\u5143 ID \u4e0d\u6b63\u786e\u3002";
            } else if (errorCode == 2) {
                errorReason = "\u7531\u4e8e\u7f51\u7edc\u8fde\u63a5\u95ee\u9898\uff0c\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25\u3002";
            } else if (errorCode == 3) {
                errorReason = "\u5e7f\u544a\u8bf7\u6c42\u6210\u529f\uff0c\u4f46\u7531\u4e8e\u7f3a\u5c11\u5e7f\u544a\u8d44\u6e90\uff0c\u672a\u8fd4\u56de\u5e7f\u544a\u3002";
            } else {
                errorReason = "\u672a\u77e5\u9519\u8bef";
            }
            Log.v("BaseAd", this.agent.toString() + "\u52a0\u8f7d\u5931\u8d25,\u5269\u4f59\u8bf7\u6c42\u6570\uff1a" + this.agent.pendingIds.size() + " \u5931\u8d25\u539f\u56e0:" + errorReason);
        }
        // Failure is reported only when no unit ids remain or a result was already reported.
        // Example: with three ids, the first failure leaves two pending and requeues the agent,
        // and the third failure reports onAdLoaded(false).
        if (this.agent.pendingIds.isEmpty() || this.agent.getState() >= 2) {
            this.agent.notifyLoaded(false);
        } else {
            AdLoadQueue.enqueue(this.agent);
        }
    }

    @Override
    public void onAdLoaded() {
        this.agent.notifyLoaded(true);
    }

    @Override
    public void onAdOpened() {
        this.agent.notifyOpened();
    }
}
