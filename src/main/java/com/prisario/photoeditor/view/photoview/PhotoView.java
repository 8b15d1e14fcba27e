/*
 * Keeps zoom and pan in three fields and applies them only in onDraw, as a canvas shift plus a
 * scale about the view's centre, so the image view's own drawing is untouched. Pinch and double
 * tap both go through setZoom, which clamps the zoom and then re-clamps the pan. Drags change the
 * pan directly and then clamp it. Each touch goes to the scale detector first, and to the tap and
 * scroll detector only while no pinch is running.
 */
package com.prisario.photoeditor.view.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user zooms (pinch, double tap) and pans. With check bounds on, the zoomed
 * picture is kept over the whole view; a single tap is a click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private boolean checkBounds;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so multiplying builds up the
                // whole pinch; setZoom then holds it between 1 and 4.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A toggle: any zoom above 1 goes back to 1, otherwise to 2 (3.5 gives 1, 1 gives
                // 2).
                setZoom(zoom > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector reports the distance as previous position minus current, so
                // subtracting moves the picture with the finger.
                panX -= dx;
                panY -= dy;
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    public void setCheckBounds(boolean checkBounds) {
        this.checkBounds = checkBounds;
    }

    public float getZoom() {
        return zoom;
    }

    /** Zooms about the view's center, between 1 and 4 times. */
    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        clampPan();
        invalidate();
    }

    private void clampPan() {
        // At 1x the picture exactly covers the view, so any pan is dropped rather than kept for
        // later.
        if (zoom <= 1f) {
            panX = 0;
            panY = 0;
        } else if (checkBounds) {
            // Scaled about the centre, the picture overhangs each side by size times (zoom - 1) /
            // 2. A 1000 px wide view at 2x overhangs 500 px, so panX stays within -500..500.
            // Before layout the width is 0, so the pan becomes 0.
            float maxX = getWidth() * (zoom - 1f) / 2f;
            float maxY = getHeight() * (zoom - 1f) / 2f;
            panX = Math.max(-maxX, Math.min(maxX, panX));
            panY = Math.max(-maxY, Math.min(maxY, panY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch runs, the other detector sees none of its events, so the fingers don't
        // also pan or count as a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed picture keeps the gesture from a pager behind it.
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every touch is consumed, so this view keeps the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Canvas transforms apply to the drawing in reverse order. The image is scaled about the
        // centre first and then shifted by the pan in screen pixels, which is the unit clampPan's
        // bounds use.
        canvas.translate(panX, panY);
        canvas.scale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
