package com.prisario.cleaner;

import com.android.camera.app.CameraApp;
import com.bumptech.glide.Glide;

/** Frees what an editing screen leaves behind when it closes; call on the main thread. */
public class AppCleaner {

    /** Empties the image loader's memory cache of the screen's pictures and thumbnails. */
    public static void clean() {
        if (CameraApp.appContext != null) {
            Glide.get(CameraApp.appContext).clearMemory();
        }
    }
}
