package com.prisario.appwall.t.l;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every interval while enabled. schedule() (re)starts the wait;
 * after each run the next one is scheduled, until cancel() or setEnabled(false).
 */
public class SwitchTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            task.run();
            schedule();
        }
    };
    private int interval;
    private boolean enabled;

    public SwitchTimer(Runnable task, int intervalMs) {
        this.task = task;
        this.interval = intervalMs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            cancel();
        }
    }

    public void setInterval(int intervalMs) {
        this.interval = intervalMs;
    }

    public void schedule() {
        schedule(interval);
    }

    /** Runs the task after delay ms, dropping a run already waiting; nothing while disabled. */
    public void schedule(long delay) {
        handler.removeCallbacks(tick);
        if (enabled) {
            handler.postDelayed(tick, delay);
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
