/*
 * Draws a pill-shaped button entirely in onDraw from two values, state and progress. setState and
 * setProgress only store a value and call invalidate, so the next frame repaints.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import photo.filter.selfie.beauty.camera.R;

/**
 * A download button that turns into its own progress bar: idle (state 0) it reads "Download";
 * once progress is set (state 1) it fills from the left and shows the percentage.
 */
public class ButtonProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float progress;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, turned into pixels with scaledDensity so the label follows the user's
        // font scale.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** The percentage done, 0 to 100; the button is then busy. */
    public void setProgress(float progress) {
        this.progress = progress;
        // Any progress update puts the button in the busy state; only setState(0) makes it idle
        // again.
        this.state = 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(state == 0 ? 0xFF2196F3 : 0xFF90CAF9);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (state != 0) {
            // Progress is clamped to 0..100: width 200 with progress 37.5 ends the fill at 75, and
            // 150 fills all 200. The rect is reset at the top of the next onDraw.
            rect.right = getWidth() * Math.max(0, Math.min(100, progress)) / 100f;
            paint.setColor(0xFF1565C0);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setColor(Color.WHITE);
        // The percentage is cut, not rounded: 37.9 shows "37%".
        String text = state == 0 ? getContext().getString(R.string.download) : (int) progress + "%";
        // Centres the text vertically; ascent is negative. For height 40, ascent -13 and descent
        // 3, the baseline is (40 + 13 - 3) / 2 = 25.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
