/*
 * Draws a horizontal slider whose progress runs from 0 to maxProgress (100). onSizeChanged lays
 * out the track inset from the edges and builds the gradient shader. onDraw paints a plain track
 * with a filled part, from the left or from the center, or a gradient track, and then the thumb.
 * Touches turn an x coordinate into progress and report start, change and stop to a
 * SeekBarListener. Hit testing uses thumbRect as set by the last onDraw, so a touch before the
 * first draw only matches the widened track area.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.lb.library.DisplayUtils;

public class FilterSeekBar extends View {
    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns a new array on each call; index 0 is the left end when passed to setGradientColor.
     */
    public int[] getColorTemperatureColors() {
        int[] temColor = new int[2];
        temColor[1] = 0xffffb900;//黄
        temColor[0] = 0xff4a4cc3;//蓝
        return temColor;
    }

    /**
     * Seven stops whose first and last entries are the same color, so the gradient ends match.
     */
    public int[] getHueColors() {
        int[] hues = new int[7];
        hues[6] = 0xffff0000;//红
        hues[5] = 0xfffe00ff;//紫
        hues[4] = 0xff0100ff;//蓝
        hues[3] = 0xff00fdff;//青
        hues[2] = 0xff01ff00;//绿
        hues[1] = 0xfffffe00;//黄
        hues[0] = 0xffff0000;//红
        return hues;
    }

    /**
     * Values for setType; type starts at 0, which is DEFAULT.
     */
    public static final int DEFAULT = 0, GRADIENT = 1;
    /**
     * When true, the filled part grows outward from the track center instead of from the left
     * edge.
     */
    private boolean isDoubleOri = false;

    /**
     * Sizes are given in dp and stored in pixels; the shadow radius is the thumb radius plus 3 dp,
     * and the gradient is blue to red until setGradientColor replaces it.
     */
    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressHeight = DisplayUtils.dpToPx(context, 4.0F);
        progressRadius = DisplayUtils.dpToPx(context, 2.0F);
        thumbRadius = DisplayUtils.dpToPx(context, 10.0F);
        thumbShadowRadius = thumbRadius + DisplayUtils.dpToPx(context, 3.0F);

        backgroundColor = 0x8affffff;
        progressColor = 0xffffffff;
        thumbColor = 0xffffffff;
        thumbShadowColor = ColorUtils.setAlphaComponent(0xffffffff, 128);


        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradinetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundRect = new RectF();
        progressRect = new RectF();
        thumbRect = new RectF();
        downRect = new RectF();
        colors = new int[2];
        colors[0] = 0xff0000FF;
        colors[1] = 0xffFF0000;
    }

    private SeekBarListener listener;
    private LinearGradient linearGradient;
    private int viewWidth, viewHeight;
    private int maxProgress = 100;
    private int[] colors;

    private Paint defaultPaint, gradinetPaint;
    private RectF backgroundRect, progressRect, thumbRect;
    private int backgroundColor, progressColor, thumbColor, thumbShadowColor;
    private int progressHeight, progressRadius, thumbRadius, thumbShadowRadius;
    private boolean isDrag;
    private int progress = 50;
    private RectF downRect;
    private int type;

    /**
     * Clamps the touch to the track and scales it to progress, e.g. track left 30 and width 300
     * with touch 180 gives (150/300) × 100 = 50, and touch 10 clamps to 30, giving 0. Reports true
     * as the third listener argument.
     */
    private void setProgress(float touchX) {
        if (touchX < backgroundRect.left) {
            touchX = backgroundRect.left;
        } else if (touchX > backgroundRect.right) {
            touchX = backgroundRect.right;
        }
        progress = (int) (((touchX - backgroundRect.left) / backgroundRect.width()) * maxProgress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX;
        float centerY;
        if (type == DEFAULT) {
            //先画背景
            defaultPaint.setColor(backgroundColor);
            canvas.drawRoundRect(backgroundRect, progressRadius, progressRadius, defaultPaint);
            //再画已选中的
            defaultPaint.setColor(progressColor);
            if (isDoubleOri) {
                // The center stands for 50, which matches maxProgress 100; above it the fill runs
                // from the center to the thumb, otherwise from the thumb back to the center.
                if (progress > 50) {
                    progressRect.set(backgroundRect.centerX(), backgroundRect.top,
                            backgroundRect.left + (progress * 1f / maxProgress) * backgroundRect.width(), backgroundRect.bottom);
                } else {
                    progressRect.set(backgroundRect.left + (progress * 1f / maxProgress) * backgroundRect.width(), backgroundRect.top,
                            backgroundRect.centerX(), backgroundRect.bottom);
                }
                // A plain rectangle is used here, since one edge sits at the track center.
                canvas.drawRect(progressRect, defaultPaint);
            } else {
                progressRect.set(backgroundRect.left, backgroundRect.top,
                        backgroundRect.left + (progress * 1f / maxProgress) * backgroundRect.width(), backgroundRect.bottom);
                canvas.drawRoundRect(progressRect, progressRadius, progressRadius, defaultPaint);
            }
            //绘制滑块
            centerX = backgroundRect.left + (progress * 1f / maxProgress) * backgroundRect.width();
            centerY = backgroundRect.centerY();
            // Stored for hit testing in onTouchEvent; it uses the shadow radius, giving a larger
            // touch target than the visible thumb.
            thumbRect.set(centerX - thumbShadowRadius, centerY - thumbShadowRadius,
                    centerX + thumbShadowRadius, centerY + thumbShadowRadius);
            if (isDrag) {
                defaultPaint.setColor(thumbShadowColor);
                canvas.drawCircle(centerX, centerY, thumbShadowRadius, defaultPaint);
            }
        } else {
            canvas.drawRoundRect(backgroundRect, progressRadius, progressRadius, gradinetPaint);
            centerX = backgroundRect.left + (progress * 1f / maxProgress) * backgroundRect.width();
            centerY = backgroundRect.centerY();
            thumbRect.set(centerX - thumbShadowRadius, centerY - thumbShadowRadius,
                    centerX + thumbShadowRadius, centerY + thumbShadowRadius);
            // In gradient mode the shadow circle is always drawn, filled with the gradient shader.
            canvas.drawCircle(centerX, centerY, thumbShadowRadius, gradinetPaint);
        }
        // Both modes end by drawing the solid thumb over everything else.
        defaultPaint.setColor(thumbColor);
        canvas.drawCircle(centerX, centerY, thumbRadius, defaultPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int callwidth = DisplayUtils.getScreenWidth(getContext());
        int callHeight = 20 + thumbShadowRadius * 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : callwidth, heightMode == MeasureSpec.EXACTLY ? heightSize : callHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Insetting by the shadow radius keeps the thumb inside the view at 0 and at max; the
        // track is centered vertically at progressHeight tall.
        backgroundRect.set(getPaddingLeft() + thumbShadowRadius, (viewHeight - progressHeight) / 2,
                viewWidth - getPaddingRight() - thumbShadowRadius, (viewHeight - progressHeight) / 2 + progressHeight);
        // Rebuilds the shader from the stored colors, since it spans the view width.
        setGradientColor(colors);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The track widened by 20 px on each side, so a touch near the bar jumps the thumb
                // there.
                downRect.set(backgroundRect.left - 20, backgroundRect.top - 20,
                        backgroundRect.right + 20, backgroundRect.bottom + 20);
                // Touching the thumb starts dragging without moving it; touching elsewhere near
                // the track moves the thumb to the touch.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    invalidate();
                } else if (downRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            // A second finger also ends the drag.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                if (isDrag) {
                    isDrag = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        // Returning false on a down outside both areas leaves the rest of that gesture to other
        // views.
        return isDrag;
    }

    public void setDoubleOri(boolean doubleOri) {
        isDoubleOri = doubleOri;
        invalidate();
    }

    public void setGradientColor(int... colors) {
        this.colors = colors;
        // The gradient spans from 0 to getWidth(), which is 0 before layout; onSizeChanged
        // rebuilds it from the stored colors once the width is known.
        linearGradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
        gradinetPaint.setShader(linearGradient);
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value without clamping and reports false as the third listener argument.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public interface SeekBarListener {
        void onProgressChanged(FilterSeekBar seekBar, int progress, boolean isDrag);

        void onStartTrackingTouch(FilterSeekBar seekBar);

        void onStopTrackingTouch(FilterSeekBar seekBar);
    }
}
