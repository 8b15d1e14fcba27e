package com.prisario.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Listeners that follow a download by its key without having started it (list cells that show a
 * download's progress). They are held weakly: a cell that is gone stops receiving events.
 */
public class DownloadRegistry {
    private static final Map<String, Set<DownloadListener>> listeners = new HashMap<>();

    public static synchronized void register(String key, DownloadListener listener) {
        Set<DownloadListener> set = listeners.get(key);
        if (set == null) {
            set = Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>());
            listeners.put(key, set);
        }
        set.add(listener);
    }

    /** The registered listeners of the key, except the one that started the download. */
    public static synchronized DownloadListener[] get(String key, DownloadListener except) {
        Set<DownloadListener> set = listeners.get(key);
        if (set == null) {
            return new DownloadListener[0];
        }
        Set<DownloadListener> copy = Collections.newSetFromMap(new java.util.IdentityHashMap<DownloadListener, Boolean>());
        copy.addAll(set);
        copy.remove(except);
        return copy.toArray(new DownloadListener[0]);
    }
}
