/*
 * Holds three shared thread pools, each built once under the class lock on first request and
 * reused after that.
 */
package com.android.camera.gallery.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPools {
    private static Executor cachedExecutor;
    private static Executor fixedExecutor;
    private static Executor serialExecutor;

    public static Executor getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (cachedExecutor == null) {
                    // Core 1, max 2, idle time 60 s. ThreadPoolExecutor adds threads past the core
                    // size only when its queue refuses a task, and this LinkedBlockingQueue has no
                    // bound, so tasks wait for the one core thread.
                    cachedExecutor =
                            new ThreadPoolExecutor(1, 2, 60,
                                    TimeUnit.SECONDS, new LinkedBlockingQueue());
                }
            }
        }
        return cachedExecutor;
    }

    public static Executor getFixedExecutor() {
        if (fixedExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (fixedExecutor == null) {
                    // Three fixed threads; the keep-alive of 0 has no effect because the core size
                    // equals the maximum.
                    fixedExecutor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue());
                }
            }
        }
        return fixedExecutor;
    }

    public static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (serialExecutor == null) {
                    // One thread runs tasks in order; DedupBlockingQueue moves a task that is
                    // resubmitted while still queued to the tail instead of queuing it twice.
                    serialExecutor =
                            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                                    new DedupBlockingQueue());
                }
            }
        }
        return serialExecutor;
    }
}
