/*
 * Callbacks for changes of scale and center, each given with an integer origin code.
 */
package com.android.camera.gallery.view.subscaleview;

import android.graphics.PointF;

public interface OnPositionListener {

    void onScaleChanged(float newScale, int origin);

    void onCenterChanged(PointF newCenter, int origin);
}
