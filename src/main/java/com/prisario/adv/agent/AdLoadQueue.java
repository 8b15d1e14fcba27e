/*
 * Serializes ad loads for all agents through one main-thread Handler, so consecutive loadNext
 * calls are spaced about delayMillis apart. enqueue adds an agent once and schedules message 0 if
 * none is pending; LoadHandler then takes one agent per message.
 */
package com.prisario.adv.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.List;

public class AdLoadQueue {
    private static final Handler handler = new LoadHandler(Looper.getMainLooper());
    static int delayMillis = 500;
    static long lastRunTime = 0;
    static final List queue = new LinkedList();

    public static void setDelayMillis(int delay) {
        delayMillis = delay;
    }

    public static void enqueue(AdAgent agent) {
        if (!queue.contains(agent)) {
            queue.add(agent);
        }
        if (!handler.hasMessages(0) && !queue.isEmpty()) {
            // wait for the rest of delayMillis since the last load, clamped to [0, delayMillis]
            long delay = delayMillis - (SystemClock.elapsedRealtime() - lastRunTime);
            // With 500 ms and the last load 200 ms ago the wait is 300 ms; before any load
            // lastRunTime is 0, so the difference is negative and the wait becomes 0.
            if (delay < 0) {
                delay = 0;
            } else if (delay > delayMillis) {
                delay = delayMillis;
            }
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }

    public static void dequeue(AdAgent agent) {
        queue.remove(agent);
    }
}
