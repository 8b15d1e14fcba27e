package com.prisario.camera.utils;

import android.content.Context;

import java.io.File;

/** Folders of the app's files. */
public class StorageUtil {

    /** The photo editor's cache of intermediate results (one file per history step). */
    public static File getEditCacheDir(Context context) {
        return new File(context.getCacheDir(), "edit");
    }
}
