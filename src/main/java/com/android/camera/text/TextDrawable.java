/*
 * A Drawable that draws one line of white text centred horizontally in its bounds, with a 15sp
 * default size. Its intrinsic width and height come from measuring the text with the shared paint.
 * updatePaint restyles that paint for the bold flag, and setText remeasures the text.
 */
package com.android.camera.text;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    private CharSequence text;
    private Paint paint;
    private int width;
    private int height;
    private boolean bold;

    public TextDrawable(Resources res, CharSequence t) {
        text = t;
        // Create the default paint, but update it later.
        updatePaint();
        // Text here must be non-null, unlike in setText. Size is 15sp converted to pixels with the
        // display metrics.
        float textSize = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        (float) 15,
                        res.getDisplayMetrics());
        paint.setTextSize(textSize);
        // The intrinsic size is based on the size of the text from the paint.
        width = (int) (paint.measureText(text, 0, text.length()) + 0.5);
        // With a null argument this returns the font's recommended line spacing in pixels.
        height = paint.getFontMetricsInt(null);
    }

    private void updatePaint() {
        if (paint == null) paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Bold adds a 10-pixel black shadow; a radius of 0 removes the shadow.
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setShadowLayer(10f,0f,0f, Color.BLACK);
        } else {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setShadowLayer(0f,0f,0f, 0);
        }
    }

    public void setText(CharSequence t) {
        text = t;

        if (text != null) {
            // Uses the current paint, so a bold change affects the intrinsic size only after the
            // next setText.
            width = (int) (paint.measureText(text, 0, text.length()) + 0.5);
            height = paint.getFontMetricsInt(null);
        } else {
            width = 0;
            height = 0;
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        updatePaint();
    }

    @Override
    public void draw(Canvas canvas) {
        if (text != null) {
            Rect b = getBounds();
            // The y coordinate is the text baseline, so the line sits at or above the vertical
            // centre.
            canvas.drawText(text, 0, text.length(),
                    b.centerX(), b.centerY(),
                    paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
