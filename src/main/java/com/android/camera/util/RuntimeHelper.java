package com.android.camera.util;

import android.app.Application;

/**
 * Holds the running application for code that has no Context of its own.
 */
public class RuntimeHelper {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
