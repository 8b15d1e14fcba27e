package com.android.camera.util;

import android.app.Application;
import android.os.AsyncTask;

public final class AsyncTasks {

    public static final class TaskInitializer {
        /** Loads AsyncTask on the main thread, so that its result handler is bound to the main looper. */
        public static void init(Application app) {
            try {
                Class.forName(AsyncTask.class.getName(), true, app.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
    }
}
