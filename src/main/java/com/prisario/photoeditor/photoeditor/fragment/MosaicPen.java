package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleItem;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen;

/**
 * The mosaic tool's pen: paints the stroke with its bitmap colour (mosaic blocks, blur or a tile),
 * never thinner than one mosaic block, and shows a hollow ring under the finger.
 */
class MosaicPen implements DoodlePen {

    @Override
    public void draw(Canvas canvas, DoodleCanvas doodle) {
        float radius = doodle.getSize() * doodle.getDoodleScale() / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(0, 0, radius, paint);
    }

    @Override
    public void applyTo(DoodleItem item, Paint paint) {
        DoodleColor color = (DoodleColor) item.getColor();
        paint.setXfermode(null);
        color.config(paint);
        // A stroke narrower than a block would cut blocks in half and show no mosaic.
        paint.setStrokeWidth(Math.max(paint.getStrokeWidth(), color.getScale()));
    }

    @Override
    public DoodlePen copy() {
        return this;
    }
}
