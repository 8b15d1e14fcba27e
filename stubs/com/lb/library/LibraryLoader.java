/*
 * Stand-in for the maker's private library class com.lb.library.LibraryLoader, which no registry
 * serves: loads a native library as System.loadLibrary does, and lets the app run on without it.
 */
package com.lb.library;

import android.util.Log;

public class LibraryLoader {
    private static final LibraryLoader INSTANCE = new LibraryLoader();

    public static LibraryLoader getInstance() {
        return INSTANCE;
    }

    /** Returns whether the library named {@code name} (lib{name}.so) could be loaded. */
    public boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("LibraryLoader", "native library " + name + " is not available: " + e.getMessage());
            return false;
        }
    }
}
