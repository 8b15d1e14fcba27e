package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleItem;

/**
 * The two plain pens: BRUSH paints the stroke's colour (a colour or a bitmap shader), ERASER clears
 * the doodle layer so the photo below shows again.
 */
public enum DoodlePen implements com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen {
    BRUSH, ERASER;

    /**
     * The pen's mark under the finger, drawn at the canvas origin in view pixels: a ring as wide as
     * the pen, filled with the colour for the brush.
     */
    @Override
    public void draw(Canvas canvas, DoodleCanvas doodle) {
        drawRing(canvas, doodle, this == BRUSH && doodle.getColor() instanceof DoodleColor
                && ((DoodleColor) doodle.getColor()).getBitmap() == null
                ? ((DoodleColor) doodle.getColor()).getColor() : Color.TRANSPARENT);
    }

    @Override
    public void applyTo(DoodleItem item, Paint paint) {
        if (this == ERASER) {
            paint.setShader(null);
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
            ((DoodleColor) item.getColor()).config(paint);
        }
    }

    @Override
    public DoodlePen copy() {
        return this;
    }

    static void drawRing(Canvas canvas, DoodleCanvas doodle, int fill) {
        float radius = doodle.getSize() * doodle.getDoodleScale() / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (Color.alpha(fill) != 0) {
            paint.setColor(fill);
            canvas.drawCircle(0, 0, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, radius, paint);
    }
}
