/*
 * Keeps stickers in a list whose order is the paint order. Each sticker is placed by its own
 * matrix, and hit tests walk the list backwards so the top one wins. A down picks a sticker and
 * moves it to the end of the list. Moves then post-multiply its matrix: by a shift for one finger,
 * or by a scale and a turn about the sticker's mapped centre for two. Adds requested before layout
 * wait in pending, and a task posted from onSizeChanged replays them.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.photoeditor.puzzle.editor.free.StickerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers in the order added and lets the user move them: one finger drags the touched
 * sticker, two fingers scale and turn it, and a tap tells the sticker it was clicked. Stickers
 * placed by layout wait until the view has its size.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Tasks held until the view has a non-zero width and height; onSizeChanged empties the list
     * and runs them.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * How far in pixels one finger may drift from its down point and still count as a tap.
     */
    private final int touchSlop;
    private Sticker current;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Set once the gesture stops being a tap: a drag past the slop, or any second finger.
     */
    private boolean moved;
    /**
     * Finger distance and direction in degrees from the previous two-finger event, so each move
     * applies only the change since then.
     */
    private float lastSpan;
    private float lastAngle;
    /**
     * Scratch arrays reused across touch events: point for hit tests, tmp and tmp2 for the centre
     * lookup.
     */
    private final float[] point = new float[2];
    private final float[] tmp = new float[2];
    private final float[] tmp2 = new float[2];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Runs now when the view has its size, else once it has. */
    public void runWhenLaidOut(Runnable task) {
        // Both sides are checked, so a view laid out with zero width or height still defers.
        if (getWidth() > 0 && getHeight() > 0) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    /** Places the sticker by the layout's ratios of this view's size. */
    public void addSticker(DrawableSticker sticker, StickerLayout layout) {
        runWhenLaidOut(new StickerAddTask(this, sticker, layout));
    }

    /** Adds the sticker centred at (x, y), turned by rotation degrees. */
    public void addSticker(Sticker sticker, float x, float y, float rotation) {
        // Unlike the layout variant, this one checks only the width and defers by a single post
        // rather than through the pending list.
        if (getWidth() > 0) {
            addStickerImmediately(sticker, x, y, rotation);
        } else {
            post(new StickerAddImmediateTask(this, sticker, x, y, rotation));
        }
    }

    void addStickerImmediately(Sticker sticker, float x, float y, float rotation) {
        Matrix matrix = new Matrix();
        // Places the top-left corner so the centre lands on (x, y). A 100×60 sticker at (300, 200)
        // starts at (250, 170). The turn is about that same point, so the centre stays put.
        matrix.setTranslate(x - sticker.getWidth() / 2f, y - sticker.getHeight() / 2f);
        matrix.postRotate(rotation, x, y);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        invalidate();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !pending.isEmpty()) {
            // Copied and cleared now, so a second size change before the post runs cannot run the
            // same tasks twice.
            List<Runnable> tasks = new ArrayList<>(pending);
            pending.clear();
            // After the layout pass, so the stickers' first draw has the new size.
            post(() -> {
                for (Runnable task : tasks) {
                    task.run();
                }
                invalidate();
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    private Sticker findSticker(float x, float y) {
        point[0] = x;
        point[1] = y;
        // Back to front: the last sticker drawn is the one on top, so it wins the hit.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = findSticker(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                if (current != null) {
                    // The touched sticker comes to the top.
                    stickers.remove(current);
                    stickers.add(current);
                    invalidate();
                }
                // A down that misses every sticker is refused, so the rest of that gesture is not
                // delivered here.
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger doesn't reset the
                // baseline. Any second finger also rules out a tap.
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    PointF center = new PointF();
                    // The centre in view coordinates serves as the pivot, so the sticker scales
                    // and turns in place.
                    current.getMappedCenterPoint(center, tmp, tmp2);
                    float span = span(event);
                    float angle = angle(event);
                    // Skips scaling when the previous span was 0, where both fingers shared a
                    // point and the ratio would divide by zero.
                    if (lastSpan > 0) {
                        // The ratio of new span to old: fingers going from 200 px apart to 250 px
                        // apart scale the sticker by 1.25.
                        current.getMatrix().postScale(span / lastSpan, span / lastSpan, center.x, center.y);
                    }
                    current.getMatrix().postRotate(angle - lastAngle, center.x, center.y);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    // Measured from the down point, not from the last move, so slow drift still
                    // adds up to the slop.
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        moved = true;
                    }
                    // The sticker follows the finger from the first move, even before the slop is
                    // passed.
                    current.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // The action index is the finger being lifted; with two down, the other one is
                    // at index 1 or 0. Resetting lastX and lastY to that finger keeps the next
                    // one-finger move from jumping.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A click needs a sticker hit with no drag past the slop and no second finger.
                if (current != null && !moved) {
                    performClick();
                    current.onClicked();
                }
                current = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Direction from finger 0 to finger 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
