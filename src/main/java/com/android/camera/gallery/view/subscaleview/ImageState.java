/*
 * Serializable snapshot of an image's scale, center and orientation, with every field final.
 */
package com.android.camera.gallery.view.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Scale, center and orientation of a displayed image.
 */
public class ImageState implements Serializable {

    private final float scale;

    private final float centerX;

    private final float centerY;

    private final int orientation;

    public ImageState(float scale, PointF center, int orientation) {
        this.scale = scale;
        // The coordinates are copied here, so later changes to the passed point do not alter this
        // state. A null center throws.
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public PointF getCenter() {
        // Returns a new point on each call, so callers can change it freely.
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }

}
