package com.prisario.camera.gallery.module.b;

/**
 * Posted when the preview's image was turned by a twist or a turn (ScaleImageView): how far it
 * turned, clockwise, in degrees (90, 180 or 270), so the picture's file can be turned the same.
 */
public class RotateEvent {
    private final int degrees;

    private RotateEvent(int degrees) {
        this.degrees = degrees;
    }

    public static RotateEvent of(int degrees) {
        return new RotateEvent(degrees);
    }

    public int getDegrees() {
        return degrees;
    }
}
