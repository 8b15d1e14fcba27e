package com.prisario.camera.view.mirror.util;

import android.graphics.Bitmap;

/** Scales a bitmap, keeping its aspect ratio, to the smallest size that covers a width x height box. */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /** The bitmap itself when it already has the covering size or the box is empty. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
