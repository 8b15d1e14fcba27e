package com.android.camera.filters.gpu.factory;

/**
 * The filters the camera preview offers, in the order the filter button steps through them.
 */
public enum FilterType {
    NONE,
    GRAYSCALE,
    INVERT,
    RETRO
}
