/*
 * Draws a round download button in four states: 0 an arrow on a filled circle, 1 an empty ring, 2
 * a ring with a pie filling clockwise from the top as progress grows, and 3 nothing, with the view
 * gone. Callers drive it through setState and setProgress, and sizes come from onSizeChanged.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import photo.filter.selfie.beauty.camera.R;

public class DownloadProgressView extends View {
    private Paint textPaint;
    private Paint progressPaint;
    private RectF circleRect;
    private float strokeWidth;
    private int state = 0;
    private float progress = 0f;
    private int progressColor;
    private int arrowColor = Color.WHITE;


    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
        progressColor = context.getResources().getColor(R.color.this_blue);

        circleRect = new RectF();
    }

    public DownloadProgressView(Context context) {
        this(context,null);
    }

    private void drawLoading(Canvas canvas,float progress) {
        progressPaint.setColor(progressColor);
        progressPaint.setAlpha(0xB2);
        // progress is a fraction: 0.25 sweeps 90 degrees clockwise from the top. The pie uses
        // alpha 0xB2, about 70 percent, under the opaque ring.
        canvas.drawArc(circleRect,270, progress * 360f, true,progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAlpha(0xFF);
        // The radius uses the width minus half the stroke so the whole stroke stays inside the
        // edge: width 120 gives stroke 10 and radius 55.
        canvas.drawCircle(getWidth() / 2f,getHeight() / 2f,getWidth() / 2f - strokeWidth / 2,progressPaint);
    }

    private void drawDefault(Canvas canvas) {
        progressPaint.setStrokeWidth(strokeWidth);
        float drawWidth = getWidth() / 2f;
        // For height 100 the shaft runs from y 30 to 70, and each head line goes 20 left or right
        // and 20 up from its bottom end.
        float drawHeight = getHeight() * 0.4f;
        float startY = (getHeight() + drawHeight) / 2f;
        canvas.drawLine(drawWidth,(getHeight() - drawHeight) / 2f,drawWidth,startY,progressPaint);
        canvas.drawLine(drawWidth,startY,drawWidth - drawHeight / 2f,startY - drawHeight / 2f,progressPaint);
        canvas.drawLine(drawWidth,startY,drawWidth + drawHeight / 2f,startY - drawHeight / 2f,progressPaint);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(3 == state)
            return ;
        // Reset on every draw because drawLoading leaves the paint in stroke style.
        progressPaint.setStyle(Paint.Style.FILL);
        if(state == 0) {
            progressPaint.setColor(progressColor);
            canvas.drawCircle(getWidth() / 2f,getHeight() / 2f,getWidth() / 2f,progressPaint);
            progressPaint.setColor(arrowColor);
            drawDefault(canvas);
        }else if(state == 1) {
            drawLoading(canvas,0f);
        }else if(state == 2) {
            drawLoading(canvas,progress);
        }
    }

    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh) {
        // circleRect is the largest square inside the padding, centred: w 120, h 100 and no
        // padding give 10, 0, 110, 100.
        int sizw = Math.min(w - getPaddingLeft() - getPaddingRight(),h - getPaddingTop() - getPaddingBottom());
        float left = (w - sizw) / 2f;
        float top = (h - sizw) / 2f;
        circleRect.set(left,top,w - left,h - top);
        // Stroke width follows the full width, not the padded size.
        strokeWidth = w / 12f;
    }

    public void setArrowColor(int color) {
        arrowColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setState(int state) {
        if(this.state != state) {
            this.state = state;
            setVisibility(state == 3 ? GONE : VISIBLE);
            invalidate();
        }
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,size,getResources().getDisplayMetrics()));
        invalidate();
    }
}
