package com.prisario.camera.utils.blur;

import com.prisario.camera.utils.BlurHelper;

/**
 * How a background picture is blurred: the radius (0 keeps it sharp, up to 10) and the helper
 * that blurs, which may still be null while the screen builds it.
 */
public class BlurOptions {
    private final float radius;
    private final BlurHelper helper;

    public BlurOptions(float radius, BlurHelper helper) {
        this.radius = radius;
        this.helper = helper;
    }

    public float getRadius() {
        return radius;
    }

    public BlurHelper getHelper() {
        return helper;
    }
}
