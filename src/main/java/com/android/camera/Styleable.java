package com.android.camera;

import photo.filter.selfie.beauty.camera.R;

/**
 * Attribute sets read at fixed indices. obtainStyledAttributes needs each set in ascending id order:
 * the attrs are declared in res/values/widgets.xml in this order, and aapt numbers them as declared.
 */
public final class Styleable {
    /** 0 radius of every corner, 1 left bottom, 2 right bottom, 3 left top, 4 right top. */
    public static final int[] CORNER_FRAME_LAYOUT = {R.attr.cornerRadius, R.attr.cornerLeftBottom,
            R.attr.cornerRightBottom, R.attr.cornerLeftTop, R.attr.cornerRightTop};

    private Styleable() {
    }
}
