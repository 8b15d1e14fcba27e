/*
 * onDraw paints one filled circle centred in the view, sized from its shorter side; when selected,
 * the circle shrinks and a white ring is drawn around it. setColor and setSelected both redraw.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round colour swatch; selected, it shows a ring around the swatch. */
public class ColorButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White until setColor is called.
     */
    private int color = Color.WHITE;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // onDraw reads isSelected, so a change of selection needs a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the circle fits a view that is not square.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // With r = 50 px, the selected fill has radius 35 and the ring, centred at 45 with a
        // stroke of 6, spans 42 to 48, which leaves a gap; unselected, the fill has radius 42.5.
        canvas.drawCircle(cx, cy, isSelected() ? r * 0.7f : r * 0.85f, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.12f);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * 0.9f, paint);
        }
    }
}
