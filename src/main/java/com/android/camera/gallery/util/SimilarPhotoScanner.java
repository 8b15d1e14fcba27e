package com.android.camera.gallery.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds photos that look alike. Each picture's 32x32 thumbnail (ThumbnailLoadTask, one task per
 * picture on the background pool) gets a perceptual hash: the grey levels go through a 2D DCT and
 * the 8x8 lowest frequencies (the DC term left out) give 63 bits, set where a coefficient lies
 * above their median. Pictures whose hashes differ in at most {@link #MAX_DISTANCE} bits are alike;
 * once every picture is done (LoadFinishCallback) the alike ones are joined into groups.
 */
public final class SimilarPhotoScanner {
    /** Hashes this close (bits that differ) are taken for the same picture. */
    static final int MAX_DISTANCE = 8;
    private static final int SIZE = 32;
    private static final int LOW = 8;

    /** Set to stop a running scan: the tasks left do nothing and no result is given. */
    public static volatile boolean stopped;
    /** Pictures done so far in the running scan. */
    public static final AtomicInteger processedCount = new AtomicInteger();
    static final Map<ImageEntity, Long> hashes = new ConcurrentHashMap<>();
    private static final double[][] COS = new double[LOW][SIZE];

    static {
        for (int u = 0; u < LOW; u++) {
            for (int x = 0; x < SIZE; x++) {
                COS[u][x] = Math.cos((2 * x + 1) * u * Math.PI / (2 * SIZE));
            }
        }
    }

    private SimilarPhotoScanner() {
    }

    /**
     * Scans the pictures of {@code list} (videos are left out); the listener hears the count done
     * after each picture and at the end the groups of alike pictures (ImageGroupEntity, newest first).
     */
    public static void scan(Activity activity, List list, ThumbnailListener listener) {
        stopped = false;
        processedCount.set(0);
        hashes.clear();
        List<ImageEntity> images = new ArrayList<>();
        for (ImageEntity image : (List<ImageEntity>) list) {
            if (image.isImage()) {
                images.add(image);
            }
        }
        LoadFinishCallback callback = new LoadFinishCallback(images, listener);
        if (images.isEmpty()) {
            callback.onFinish();
            return;
        }
        for (ImageEntity image : images) {
            ThreadPools.getExecutor().execute(new ThumbnailLoadTask(activity.getApplicationContext(), image, listener, images, callback));
        }
    }

    /** Keeps the perceptual hash of {@code entity}'s thumbnail {@code bitmap}. */
    public static void computeHash(Bitmap bitmap, ImageEntity entity) {
        hashes.put(entity, hash(bitmap));
    }

    static long hash(Bitmap bitmap) {
        Bitmap grid = bitmap.getWidth() == SIZE && bitmap.getHeight() == SIZE ? bitmap
                : Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        grid.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        double[][] grey = new double[SIZE][SIZE];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i / SIZE][i % SIZE] = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        }
        // The low frequencies of the 2D DCT: first along the rows, then down the columns.
        double[][] rows = new double[SIZE][LOW];
        for (int y = 0; y < SIZE; y++) {
            for (int u = 0; u < LOW; u++) {
                double sum = 0;
                for (int x = 0; x < SIZE; x++) {
                    sum += grey[y][x] * COS[u][x];
                }
                rows[y][u] = sum;
            }
        }
        double[] coefficients = new double[LOW * LOW - 1];
        for (int v = 0; v < LOW; v++) {
            for (int u = 0; u < LOW; u++) {
                if (u == 0 && v == 0) {
                    continue;
                }
                double sum = 0;
                for (int y = 0; y < SIZE; y++) {
                    sum += rows[y][u] * COS[v][y];
                }
                coefficients[v * LOW + u - 1] = sum;
            }
        }
        double[] sorted = coefficients.clone();
        java.util.Arrays.sort(sorted);
        double median = sorted[sorted.length / 2];
        long hash = 0;
        for (int i = 0; i < coefficients.length; i++) {
            if (coefficients[i] > median) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    static boolean isAlike(long a, long b) {
        return Long.bitCount(a ^ b) <= MAX_DISTANCE;
    }
}
