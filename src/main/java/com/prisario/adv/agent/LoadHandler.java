/*
 * Runs on the main looper and starts one queued agent's load per message, then reschedules itself
 * while agents remain. lastRunTime is stamped before loadNext so that enqueue can compute the
 * remaining wait.
 */
package com.prisario.adv.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lb.library.LogUtil;

final class LoadHandler extends Handler {
    LoadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!AdLoadQueue.queue.isEmpty()) {
            AdLoadQueue.lastRunTime = SystemClock.elapsedRealtime();
            AdAgent agent = (AdAgent) AdLoadQueue.queue.remove(0);
            if (LogUtil.DEBUG) {
                Log.v("AdmobLoadQueue", "loadAdByOrder:" + agent.toString());
            }
            agent.loadNext();
        }
        // Skips scheduling when enqueue has already posted a message, which keeps at most one
        // message pending.
        if (!hasMessages(0) && !AdLoadQueue.queue.isEmpty()) {
            sendEmptyMessageDelayed(0, (long) AdLoadQueue.delayMillis);
        }
    }
}
