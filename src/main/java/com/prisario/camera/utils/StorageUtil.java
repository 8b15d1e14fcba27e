package com.prisario.camera.utils;

import android.content.Context;

import com.android.camera.app.CameraApp;

import java.io.File;

/** Folders of the app's files. */
public class StorageUtil {

    /** The photo editor's cache of intermediate results (one file per history step). */
    public static File getEditCacheDir(Context context) {
        return new File(context.getCacheDir(), "edit");
    }

    /** A folder of the app's cache for a tool's temporary results (e.g. "Crop", "Mosaic"). */
    public static File getDir(String name) {
        return new File(CameraApp.appContext.getCacheDir(), name);
    }
}
