/*
 * Stand-in for the maker's private library class com.lb.library.CollectionUtils, which no registry
 * serves: only the members the app calls, written from its callers.
 */
package com.lb.library;

import java.util.Collection;

public class CollectionUtils {

    /** The collection's size, 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
