/*
 * A seek bar stood upright: measuring and sizing swap width and height, and the canvas is rotated
 * by -90 degrees before the base drawing. Touches are handled here rather than by the base class,
 * mapping vertical position to progress with the bottom as 0 and the top as max. Drags raise the
 * listener's start and stop callbacks around the progress updates. Behind the bar, draw paints a
 * vertical guide line and a short center tick in a color chosen by updateTheme.
 */
package com.prisario.faceunity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    private boolean mIsDragging;
    private float mTouchDownY;
    private int mScaledTouchSlop;
    /**
     * Added to the computed progress only when the touch lies within the track.
     */
    float mTouchProgressOffset;
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;
    /**
     * When true, a touch down only records its y; tracking starts once a move passes the touch
     * slop, or on release as a tap.
     */
    private boolean isInScrollingContainer = false;
    private Paint paint;
    private boolean isThemeColor;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Below API 28 a software layer is used because hardware drawing there ignores
        // setShadowLayer on lines.
        if (Build.VERSION.SDK_INT < 28) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 2.0f));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(1, 0, 0, 0x90000000);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration config = ViewConfiguration.get(context);
        mScaledTouchSlop = config.getScaledTouchSlop();
        initPaint(context);
    }

    /**
     * 触摸事件发生，告知父控件不截断
     */
    private void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * 根据触摸事件更新进度对应的滑块的位置
     */
    private void trackTouchEvent(MotionEvent event) {
        final int height = getHeight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        // Progress grows upward: a touch below the bottom padding gives 0 and one above the top
        // padding gives max. Example: height 220, padding 10 each, so available is 200; y 60 gives
        // (200 - 60 + 10) / 200 = 0.75, which is 75 of max 100 plus the offset.
        final int available = height - top - bottom;
        final int y = (int) event.getY();
        float scale;
        float progress = 0;
        if (y > height - bottom) {
            scale = 0;
        } else if (y < top) {
            scale = 1;
        } else {
            scale = (float) (available - y + top) / (float) available;
            progress = mTouchProgressOffset;
        }

        final int max = getMax();
        progress += scale * max;
        // The cast truncates, so 74.9 becomes 74.
        setProgress((int) progress);
    }

    @Override
    public void draw(Canvas c) {
        int middle = getWidth() / 2;
        // Guide line down the middle, inset at both ends by the left padding, plus a tick at the
        // vertical center four stroke widths long; both are drawn before super.draw so the seek
        // bar paints over them.
        c.drawLine(middle, getPaddingLeft(), middle, getHeight() - getPaddingLeft(), paint);
        int centerY = getHeight() / 2;
        c.drawLine(middle - paint.getStrokeWidth() * 2, centerY, middle + paint.getStrokeWidth() * 2, centerY, paint);
        super.draw(c);
    }

    @Override
    public boolean isInScrollingContainer() {
        return isInScrollingContainer;
    }

    public boolean isThemeColor() {
        return isThemeColor;
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 and translating by -height maps the base class's horizontal drawing onto
        // the upright view, with its start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped so the base class sizes a horizontal bar as long as this
        // view is tall, then swaps the result back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swaps the dimensions so the base class lays its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
        if (onSeekBarChangeListener != null) {
            onSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInScrollingContainer()) {
                    mTouchDownY = event.getY();
                    return true;
                }
                // The listener sees the drag start before the first progress change, and
                // attemptClaimDrag then keeps parents from taking the gesture.
                setPressed(true);
                invalidate();
                onStartTrackingTouch();
                trackTouchEvent(event);
                attemptClaimDrag();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    final float y = event.getY();
                    // Reached only after a deferred down in a scrolling container, since otherwise
                    // the drag already started on down.
                    if (Math.abs(y - mTouchDownY) > mScaledTouchSlop) {
                        setPressed(true);
                        invalidate();
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                // Re-runs size handling with the current size so the base class moves the thumb to
                // the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                return true;
            default:
                // Other actions are consumed without effect.
                return true;
        }
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        return true;
    }

    public void setInScrollingContainer(boolean isInScrollingContainer) {
        this.isInScrollingContainer = isInScrollingContainer;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        // Kept locally because this class fires the start and stop callbacks itself.
        this.onSeekBarChangeListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Repeats the onSizeChanged call from onTouchEvent, so progress set from code also moves
        // the thumb.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void updateTheme(boolean themeColor) {
        // Repaints only when the flag changes; the theme color comes from the colorAccent
        // resource.
        if (this.isThemeColor != themeColor) {
            paint.setColor(themeColor ? getContext().getResources().getColor(R.color.colorAccent) : Color.WHITE);
            invalidate();
        }
        this.isThemeColor = themeColor;
    }

}
