/*
 * Keeps its Path in photo pixels as drawn, and applies moves, rotation and flips only while
 * drawing, through a canvas transform. The view builds it at the first touch point, feeds later
 * points to moveTo, then draws it onto the layer. setRotation, translate, setColor and flip call
 * the view's refresh so the layer is redrawn from all items. Selection only toggles the dashed
 * frame from drawFrame.
 */
package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleShapeItem;

/**
 * One stroke on a DoodleView, in photo pixels: the pen, shape, colour and width it was drawn with,
 * and its path. It can be moved, rotated and flipped after it is drawn.
 */
public class DoodlePath implements DoodleShapeItem {
    private final DoodleCanvas mDoodle;
    private final DoodlePen mPen;
    private final DoodleShape mShape;
    private DoodleColor mColor;
    private final float mSize;
    private final Path mPath = new Path();
    private final PointF mStart = new PointF();
    private final PointF mLast = new PointF();
    private final PointF mLocation = new PointF();
    private float mAngle;
    private float mRotation;
    private boolean mFlipped;
    private boolean mSelected;

    DoodlePath(DoodleView doodle, float x, float y) {
        mDoodle = doodle;
        // Pen, shape, colour and size are read once here, so later changes to the view's settings
        // leave this stroke as drawn; the pen is taken through copy().
        mPen = doodle.getPen().copy();
        mShape = doodle.getShape();
        mColor = doodle.getColor();
        mSize = doodle.getSize();
        mStart.set(x, y);
        mLast.set(x, y);
        mPath.moveTo(x, y);
        // A tap leaves a dot: a tiny segment drawn with round caps.
        mPath.lineTo(x + 0.1f, y);
    }

    /** Extends the stroke to (x, y): the track for HAND_WRITE, the end point for the other shapes. */
    void moveTo(float x, float y) {
        if (mShape == DoodleShape.HAND_WRITE) {
            // Curves to the midpoint of the last two points with the last point as control, which
            // smooths the track. From (0,0) to (10,0) it adds quadTo(0,0, 5,0), so the path trails
            // the finger by half a step.
            mPath.quadTo(mLast.x, mLast.y, (x + mLast.x) / 2, (y + mLast.y) / 2);
        } else {
            // buildPath resets the path, so only the start and the latest point count, and the tap
            // dot is dropped.
            mShape.buildPath(mPath, mStart.x, mStart.y, x, y, mSize);
        }
        mLast.set(x, y);
    }

    float getSize() {
        return mSize;
    }

    DoodlePen getPen() {
        return mPen;
    }

    RectF getBounds() {
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        // The box grows by half the stroke width on each side, since a stroke is centred on its
        // path: size 8 adds 4 pixels all round. It is then shifted by the item's move.
        bounds.inset(-mSize / 2, -mSize / 2);
        bounds.offset(mLocation.x, mLocation.y);
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mSize);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The pen sets a colour or shader, or a clearing mode for the eraser; the round cap above
        // turns a tap's tiny segment into a disc.
        mPen.applyTo(this, paint);
        // Save and restore keep this item's transform off the next item drawn on the same canvas.
        int count = canvas.save();
        transform(canvas);
        canvas.drawPath(mPath, paint);
        canvas.restoreToCount(count);
    }

    /** Moves the canvas so the path lands where this item was moved, rotated and flipped to. */
    private void transform(Canvas canvas) {
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        canvas.translate(mLocation.x, mLocation.y);
        // Rotation and flip pivot on the path's own centre after the shift, so the stroke turns in
        // place wherever it was moved.
        canvas.rotate(mRotation, bounds.centerX(), bounds.centerY());
        if (mFlipped) {
            canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
        }
    }

    @Override
    public void drawFrame(Canvas canvas) {
        if (!mSelected) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Frame width and dashes are given in unit sizes, so the 6-on, 4-off dash looks the same
        // on screen whatever the photo's resolution.
        paint.setStrokeWidth(mDoodle.getUnitSize());
        paint.setPathEffect(new DashPathEffect(new float[]{6 * mDoodle.getUnitSize(), 4 * mDoodle.getUnitSize()}, 0));
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public float getAngle() {
        return mAngle;
    }

    @Override
    public float getRotation() {
        return mRotation;
    }

    @Override
    public void setAngle(float angle) {
        mAngle = angle;
    }

    @Override
    public void setRotation(float angle) {
        mRotation = angle;
        mDoodle.refresh();
    }

    @Override
    public PointF getLocation() {
        // Returns a new point, so changing it does not move the item; translate is the way to do
        // that.
        return new PointF(mLocation.x, mLocation.y);
    }

    @Override
    public void translate(float dx, float dy) {
        mLocation.offset(dx, dy);
        mDoodle.refresh();
    }

    @Override
    public DoodleCanvas getDoodle() {
        return mDoodle;
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    void select() {
        mSelected = true;
    }

    @Override
    public DoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setColor(DoodleColor color) {
        mColor = color;
        mDoodle.refresh();
    }

    @Override
    public void deselect() {
        mSelected = false;
    }

    @Override
    public DoodleShape getShape() {
        return mShape;
    }

    @Override
    public void flip() {
        mFlipped = !mFlipped;
        mDoodle.refresh();
    }

    /** Half the diagonal of the stroke's bounds: the circle a frame around it needs. */
    @Override
    public float getRadius() {
        RectF bounds = getBounds();
        return (float) Math.hypot(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public float getScale() {
        return 1;
    }
}
