/*
 * onDraw strokes six equal arcs in the RING colours, then, while pickerColor is not 0, fills a
 * disc inside them. setPickerColor stores the colour and redraws.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The button that opens the colour picker: a ring of the hue colours, filled with the picked
 * colour while the picked colour is in use (setPickerColor with 0 shows the empty ring).
 */
public class ColorPickerButton extends View {
    /**
     * Arc i takes RING[i]; with six colours each arc covers 60°.
     */
    private static final int[] RING = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means no picked colour, so fully transparent black can't be shown as a pick.
     */
    private int pickerColor;

    public ColorPickerButton(Context context) {
        this(context, null);
    }

    public ColorPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPickerColor(int color) {
        pickerColor = color;
        invalidate();
    }

    public int getPickerColor() {
        return pickerColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 0.2 r on arcs of radius 0.8 r covers 0.7 r to 0.9 r, 35 to 45 px for r = 50,
        // which leaves a gap around the 0.6 r disc.
        paint.setStrokeWidth(r * 0.2f);
        float sweep = 360f / RING.length;
        for (int i = 0; i < RING.length; i++) {
            paint.setColor(RING[i]);
            // Canvas angles start at 3 o'clock and run clockwise, so red spans 0° to 60° below and
            // right of the centre; useCenter false draws only the arc stroke.
            canvas.drawArc(cx - r * 0.8f, cy - r * 0.8f, cx + r * 0.8f, cy + r * 0.8f, i * sweep, sweep, false, paint);
        }
        if (pickerColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pickerColor);
            canvas.drawCircle(cx, cy, r * 0.6f, paint);
        }
    }
}
