package com.prisario.photoeditor.videoeditor.rangeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of ticks 0..tickCount with a left and a right thumb that choose a range (the right one at
 * least one tick after the left one), and a line that shows the playing position. Outside the range
 * the bar (its background: the frame strip) is dimmed. Dragging a thumb tells the change listener
 * the new indices; taking a thumb, or the progress reaching the right thumb, tells the state
 * listener to pause.
 */
public class RangeBar extends View {

    /** Told when a thumb moved to another tick. */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private final Paint dimPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private int tickCount = 100;
    private int leftIndex = 0;
    private int rightIndex = 100;
    /** The playing position, in percent of the whole bar. */
    private float progress;
    /** The thumb held: 0 none, 1 left, 2 right. */
    private int dragging;
    private OnRangeBarChangeListener changeListener;
    private RangeBarStateListener stateListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 8 * density;
        dimPaint.setColor(0x99000000);
        thumbPaint.setColor(0xFFFFC107);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(2 * density);
    }

    /** The number of ticks; the thumbs go back to the whole range. */
    public void setTickCount(int tickCount) {
        this.tickCount = Math.max(1, tickCount);
        leftIndex = 0;
        rightIndex = this.tickCount;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        changeListener = listener;
    }

    public void setStateListener(RangeBarStateListener listener) {
        stateListener = listener;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /** Puts the thumbs on these ticks (kept in order, at least one apart) and tells the change listener. */
    public void setThumbIndices(int left, int right) {
        int newLeft = Math.max(0, Math.min(left, tickCount - 1));
        int newRight = Math.max(newLeft + 1, Math.min(right, tickCount));
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            invalidate();
            if (changeListener != null) {
                changeListener.onRangeChangeListener(this, leftIndex, rightIndex);
            }
        }
    }

    /** Moves the position line to progress percent; at the right thumb the state listener pauses. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        if (stateListener != null && progress * tickCount / 100f >= rightIndex) {
            stateListener.onPause();
        }
    }

    private float tickX(float index) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbWidth;
        return getPaddingLeft() + thumbWidth + usable * index / tickCount;
    }

    private int indexAt(float x) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbWidth;
        if (usable <= 0) {
            return 0;
        }
        return Math.round((x - getPaddingLeft() - thumbWidth) * tickCount / usable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = tickX(leftIndex);
        float right = tickX(rightIndex);
        int height = getHeight();
        canvas.drawRect(0, 0, left, height, dimPaint);
        canvas.drawRect(right, 0, getWidth(), height, dimPaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, thumbPaint);
        canvas.drawRect(left, 0, right, thumbWidth / 4, thumbPaint);
        canvas.drawRect(left, height - thumbWidth / 4, right, height, thumbPaint);
        float x = tickX(Math.max(leftIndex, Math.min(rightIndex, progress * tickCount / 100f)));
        canvas.drawLine(x, 0, x, height, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; playback pauses while the range is chosen.
                dragging = Math.abs(event.getX() - tickX(leftIndex)) <= Math.abs(event.getX() - tickX(rightIndex)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (stateListener != null) {
                    stateListener.onPause();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int index = indexAt(event.getX());
                if (dragging == 1) {
                    setThumbIndices(index, rightIndex);
                } else if (dragging == 2) {
                    setThumbIndices(leftIndex, index);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragging = 0;
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
