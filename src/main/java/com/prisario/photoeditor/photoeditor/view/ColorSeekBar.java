/*
 * Draws its own track. With the default progress drawable removed, onDraw paints the gradient of
 * COLORS as a rounded bar and lets the base class draw the thumb over it. getColor uses the same
 * evenly spaced stops, so the colour it returns matches the band under that progress.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider over a colour band: white, the hues from red round to magenta, then black. getColor maps
 * a progress value to the band's colour there; while touched, the thumb shows a swatch of it.
 */
public class ColorSeekBar extends AppCompatSeekBar {
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mStartTouch;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(null);
    }

    /** The band's colour at progress (0..getMax()), blended between the two nearest stops. */
    public int getColor(int progress) {
        // Progress is clamped to 0..1, and a max of 0 or less reads as 0 so nothing is divided by
        // zero.
        float pos = getMax() <= 0 ? 0 : Math.max(0, Math.min(1, (float) progress / getMax()));
        float scaled = pos * (COLORS.length - 1);
        // Clamped so progress at max uses the last pair: scaled is 7, i becomes 6 and t is 1,
        // giving black. Example: max 100 and progress 50 give scaled 3.5, i 3 (green to cyan) and
        // t 0.5, so rgb(0, 255, 128).
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), t), mix(Color.green(a), Color.green(b), t),
                mix(Color.blue(a), Color.blue(b), t));
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    public void setIsStartTouch(boolean startTouch) {
        mStartTouch = startTouch;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        // The band is a fifth of the view's height thick, but never thinner than 4 pixels.
        float half = Math.max(2, getHeight() / 10f);
        mPaint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left, cy - half, right, cy + half), half, half, mPaint);
        mPaint.setShader(null);
        super.onDraw(canvas);
        // The swatch sits at the progress fraction of the padded width, and because it is drawn
        // after super it lies over the thumb.
        if (mStartTouch && getMax() > 0) {
            float x = left + (right - left) * getProgress() / getMax();
            mPaint.setColor(getColor(getProgress()));
            canvas.drawCircle(x, cy, getHeight() / 2.5f, mPaint);
        }
    }
}
