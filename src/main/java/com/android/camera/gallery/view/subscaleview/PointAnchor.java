/*
 * Pairs a scale with a source center point. The point is kept by reference, and the accessor is
 * not stored.
 */
package com.android.camera.gallery.view.subscaleview;

import android.graphics.PointF;

class PointAnchor {

    final PointF sourceCenter;

    float scale;

    PointAnchor(float startScale, PointF sourceCenter, ScaleViewAccessor accessor) {
        this.scale = startScale;
        this.sourceCenter = sourceCenter;
    }
}
