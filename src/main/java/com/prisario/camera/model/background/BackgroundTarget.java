package com.prisario.camera.model.background;

/** A view whose background is a Drawable, a Bitmap or a boxed colour int. */
public interface BackgroundTarget {
    void setBackgroundObj(Object background);
}
