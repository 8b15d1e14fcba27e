package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the zoom ratio while the user pinches.
 */
public class ZoomRenderer extends TextView {

    public ZoomRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ratio in hundredths, as the camera gives its zoom ratios: 150 shows 1.5x. */
    public void setZoomValue(int ratio) {
        setText(String.format(Locale.US, "%.1fx", ratio / 100f));
    }

    public void setZooming(boolean zooming) {
        setVisibility(zooming ? VISIBLE : INVISIBLE);
    }
}
