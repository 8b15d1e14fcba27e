package com.prisario.camera.gallery.util.thread;

import com.android.camera.gallery.util.executor.ExecutorPools;

import java.util.concurrent.Executor;

/**
 * The app's background executor, under the names its callers use: {@code ThreadPools.getExecutor()},
 * {@code ThreadPools.getBackgroundExecutor()} and the nested {@link BackgroundExecutor}. All of them
 * hand out the fixed pool of {@link ExecutorPools}.
 */
public final class ThreadPools {

    private ThreadPools() {
    }

    public static Executor getExecutor() {
        return ExecutorPools.getFixedExecutor();
    }

    public static Executor getBackgroundExecutor() {
        return ExecutorPools.getFixedExecutor();
    }

    /** The background executor, reached as a class of its own. */
    public static final class BackgroundExecutor {

        private BackgroundExecutor() {
        }

        public static Executor getExecutor() {
            return ExecutorPools.getFixedExecutor();
        }

        public static Executor getInstance() {
            return ExecutorPools.getFixedExecutor();
        }

        public static void execute(Runnable task) {
            ExecutorPools.getFixedExecutor().execute(task);
        }
    }
}
