/*
 * Data holder for one image tile: its source rectangle, sample size, bitmap, loading and loaded
 * flags, and visible and screen rectangles.
 */
package com.android.camera.gallery.view.subscaleview;

import android.graphics.Bitmap;
import android.graphics.Rect;

class Tile {

    Rect sourceRect;

    int sampleSize;

    Bitmap bitmap;

    boolean loading;

    boolean loaded;

    Rect visibleRect;

    Rect screenRect;

    Tile(ScaleViewAccessor accessor) {

    }

    private Tile() {

    }

}
