/*
 * Keeps a process-wide listener list and calls each listener in turn with the save result. A
 * listener added twice is called twice, and remove takes out one copy.
 */
package com.android.camera.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when the camera has saved a picture.
 */
public class ResultNotifier {
    /**
     * notifyResult iterates over a snapshot, so a listener may remove itself during notification
     * without breaking the loop.
     */
    private static final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public interface ResultListener {
        void onResult(boolean success);
    }

    public static void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    public static void notifyResult(boolean success) {
        for (ResultListener listener : listeners) {
            listener.onResult(success);
        }
    }
}
