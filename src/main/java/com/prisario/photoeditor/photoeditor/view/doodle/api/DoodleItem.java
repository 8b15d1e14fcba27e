/*
 * Contract for one doodle element. It has a location, angle, rotation, scale and radius, and it
 * can be moved, flipped, recolored and deselected. It draws itself and its frame, and it returns
 * its DoodleCanvas.
 */
package com.prisario.photoeditor.photoeditor.view.doodle.api;

import android.graphics.Canvas;
import android.graphics.PointF;

public interface DoodleItem {
    public float getAngle();

    public float getRotation();

    public void setAngle(float angle);

    public void setRotation(float angle);

    public PointF getLocation();

    public void translate(float dx, float dy);

    public DoodleCanvas getDoodle();

    public void draw(Canvas canvas);

    public boolean isSelected();

    public DoodleColor getColor();

    public void setColor(DoodleColor color);

    public void deselect();

    public void drawFrame(Canvas canvas);

    public DoodleShape getShape();

    public void flip();

    public float getRadius();

    public float getScale();
}
