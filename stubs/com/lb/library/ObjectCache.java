/*
 * Stand-in for the maker's private library class com.lb.library.ObjectCache, which no registry
 * serves: only the members the app calls, written from its callers. An in-memory store of objects
 * by key for the app's lifetime.
 */
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    private static final Map<String, Object> OBJECTS = new HashMap<>();

    /** Keeps the object under the key, replacing any earlier one. */
    public static synchronized void put(String key, Object value) {
        OBJECTS.put(key, value);
    }

    /** The object kept under the key, or null; with remove it is taken out of the cache. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? OBJECTS.remove(key) : OBJECTS.get(key);
    }
}
