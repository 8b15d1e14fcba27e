/*
 * Builds the media store row for a saved image from its path, name, byte size and pixel size,
 * stamping all three dates with the same moment and choosing the MIME type from the name's
 * extension.
 */
package com.prisario.camera.utils;

import android.content.ContentValues;
import android.provider.MediaStore;

/** The media store row of a saved image. */
public class MediaValues {

    /**
     * Private so the class is used only through its static method.
     */
    private MediaValues() {
    }

    public static ContentValues create(String path, String name, long size, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        long now = System.currentTimeMillis();
        // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds, so one
        // clock reading serves all three and the last two are divided by 1000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        // The check ignores case, so "a.PNG" gives image/png; any other name, including ".webp" or
        // no extension, is labelled image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        return values;
    }
}
