package com.android.camera.util;

import android.app.Application;

import java.io.File;

/**
 * Prepares the app's private folders once per process.
 */
public class AppInitializer {

    public static void init(Application app) {
        File cache = app.getExternalCacheDir();
        if (cache != null) {
            cache.mkdirs();
        }
    }
}
