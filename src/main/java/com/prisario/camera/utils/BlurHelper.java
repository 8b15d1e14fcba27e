package com.prisario.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs bitmaps for the collage backgrounds and the mosaic brush. */
public class BlurHelper {

    public BlurHelper(Context context) {
    }

    /**
     * A blurred copy of the bitmap: shrunk by {@code sampling}, box-blurred with {@code radius}
     * pixels across and down, then scaled back to the bitmap's size. A radius under 1 gives a copy.
     */
    public Bitmap blur(Bitmap bitmap, int radius, int sampling) {
        int width = Math.max(1, bitmap.getWidth() / Math.max(1, sampling));
        int height = Math.max(1, bitmap.getHeight() / Math.max(1, sampling));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius >= 1) {
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
            small.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean across) {
        int lines = across ? height : width;
        int length = across ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[across ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[across ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Frees what the helper holds; it holds nothing between calls. */
    public void release() {
    }
}
