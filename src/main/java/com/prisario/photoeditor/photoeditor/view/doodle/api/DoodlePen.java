/*
 * Pen contract: draws on a Canvas for a doodle, configures a Paint for an item, and copies itself.
 */
package com.prisario.photoeditor.photoeditor.view.doodle.api;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画笔
 */
public interface DoodlePen {

    public void draw(Canvas canvas, DoodleCanvas doodle);

    public void applyTo(DoodleItem item, Paint paint);

    public DoodlePen copy();
}
