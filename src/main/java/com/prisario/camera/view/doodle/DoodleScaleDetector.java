package com.prisario.camera.view.doodle;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A two-finger pinch detector with settable slop and minimum span (the platform's
 * ScaleGestureDetector keeps both private). The span is the mean distance of the pointers from
 * their centre, doubled. A pinch begins once two pointers are down at least minSpan apart; each
 * move that changes the span by more than spanSlop reports getScaleFactor() = span / previous
 * span. onScale returning true takes the new span as the base of the next factor.
 */
public class DoodleScaleDetector {

    public interface ScaleListener {
        boolean onScale(DoodleScaleDetector detector);

        boolean onScaleBegin(DoodleScaleDetector detector);

        void onScaleEnd(DoodleScaleDetector detector);
    }

    private final ScaleListener listener;
    private int spanSlop;
    private int minSpan;
    private boolean inProgress;
    private float previousSpan;
    private float currentSpan;

    public DoodleScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
    }

    public void setSpanSlop(int spanSlop) {
        this.spanSlop = spanSlop;
    }

    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (pointerUp && event.getPointerCount() <= 2)) {
            end();
            return true;
        }
        if (event.getPointerCount() < 2) {
            return true;
        }
        float span = span(event, pointerUp ? event.getActionIndex() : -1);
        if (!inProgress) {
            if (span >= minSpan && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)) {
                previousSpan = currentSpan = span;
                inProgress = listener.onScaleBegin(this);
            }
        } else if (action == MotionEvent.ACTION_MOVE && Math.abs(span - previousSpan) > spanSlop) {
            currentSpan = span;
            if (listener.onScale(this)) {
                previousSpan = currentSpan;
            }
        } else if (action != MotionEvent.ACTION_MOVE) {
            // A finger came or went: the span jumps, so it becomes the new base.
            previousSpan = currentSpan = span;
        }
        return true;
    }

    private void end() {
        if (inProgress) {
            inProgress = false;
            listener.onScaleEnd(this);
        }
    }

    /** Twice the mean distance of the pointers (all but skipIndex) from their centre. */
    private static float span(MotionEvent event, int skipIndex) {
        int count = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        float deviation = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                deviation += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
            }
        }
        return deviation / count * 2;
    }
}
