/*
 * Stand-in for the maker's private library class com.lb.library.MainHandler, which no registry
 * serves: the one main-thread Handler (the first commit names it also HandlerUtils).
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static Handler handler;

    public static synchronized Handler getInstance() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
