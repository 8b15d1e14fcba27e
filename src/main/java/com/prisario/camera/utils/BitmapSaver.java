package com.prisario.camera.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a bitmap to a file. */
public class BitmapSaver {
    private static final String TAG = "BitmapSaver";

    /**
     * Compresses the bitmap (quality 100) into the file, making its folder first; with recycle the
     * bitmap is recycled afterwards. Returns whether the file was written.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + file, e);
            saved = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}
