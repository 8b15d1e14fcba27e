package com.prisario.camera.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A round handle drawn at one corner of the selected sticker; touching it runs its event. */
public class StickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private float iconRadius = 30f;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconRadius(float radius) {
        this.iconRadius = radius;
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.iconEvent = event;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    boolean isTouched(float tx, float ty) {
        float dx = tx - x;
        float dy = ty - y;
        return dx * dx + dy * dy <= iconRadius * iconRadius;
    }

    void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius), (int) (x + iconRadius), (int) (y + iconRadius));
        drawable.draw(canvas);
    }
}
