/*
 * Base for stickers: subclasses supply size and drawing, and this class holds a transform matrix
 * that maps the local box (0,0)-(width,height) onto the view and is used to map the center, the
 * corners and touch points. contains hit-tests a point against the rotated box by undoing the
 * rotation, and click or delete events go to an optional holder.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.prisario.photoeditor.puzzle.editor.PhotoHolder;

/**
 * @ClassName Sticker
 * @Description 贴纸
 */
public abstract class Sticker {

    /**
     * 实现类实现绘制方法
     *
     * @param canvas
     */
    public abstract void draw(Canvas canvas);

    public abstract int getHeight();

    public abstract int getWidth();

    // 释放
    public void release() {

    }

    /**
     * Scratch buffers reused by every contains call instead of allocating new arrays.
     */
    private final float[] matrixValues = new float[9];
    private final float[] mappedCorners = new float[8];
    private final float[] mappedPoint = new float[2];
    private final float[] corners = new float[8];
    private final float[] tempCorners = new float[8];
    private final RectF bounds = new RectF();
    private final Matrix matrix = new Matrix();

    private PhotoHolder holder;

    /**
     * Returns the live matrix, not a copy, so changes made to it move the sticker.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the argument do not affect the sticker.
        this.matrix.set(matrix);
        return this;
    }

    public void getCenterPoint(PointF pointF) {
        pointF.set((float) getWidth() / 2f, (float) getHeight() / 2f);
    }

    /**
     * Fills local coordinates as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right; the array needs at least 8 elements.
     */
    public void getCorners(float[] corners) {
        corners[0] = 0.0f;
        corners[1] = 0.0f;
        corners[2] = (float) getWidth();
        corners[3] = 0.0f;
        corners[4] = 0.0f;
        corners[5] = (float) getHeight();
        corners[6] = (float) getWidth();
        corners[7] = (float) getHeight();
    }

    /**
     * tmp2 holds the local center and tmp receives it mapped through the matrix; both need at
     * least 2 elements.
     */
    public void getMappedCenterPoint(PointF pointF, float[] tmp, float[] tmp2) {
        getCenterPoint(pointF);
        tmp2[0] = pointF.x;
        tmp2[1] = pointF.y;
        this.matrix.mapPoints(tmp, tmp2);
        pointF.set(tmp[0], tmp[1]);
    }

    public void mapPoints(float[] tmp, float[] tmp2) {
        this.matrix.mapPoints(tmp, tmp2);
    }

    public boolean contains(float[] point) {
        Matrix rotation = new Matrix();
        float[] values = this.matrixValues;
        this.matrix.getValues(values);
        double skewY = values[1];
        this.matrix.getValues(values);
        // rotate corners and point by the sticker's angle so an axis-aligned bound can be tested
        rotation.setRotate(-((float) Math.toDegrees(-Math.atan2(skewY, (double) values[0]))));
        getCorners(this.corners);
        float[] transformed = this.tempCorners;
        this.matrix.mapPoints(transformed, this.corners);
        // After mapping and rotating back, the corners of a scaled and rotated sticker line up
        // with the axes, so a plain rectangle test works once the point is rotated the same way.
        rotation.mapPoints(this.mappedCorners, transformed);
        rotation.mapPoints(this.mappedPoint, point);
        RectF rect = this.bounds;
        float[] rotatedCorners = this.mappedCorners;
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < rotatedCorners.length; i += 2) {
            // Rounds each coordinate to one decimal place, so 12.34 becomes 12.3, before it widens
            // the box.
            float x = ((float) Math.round(rotatedCorners[i - 1] * 10.0f)) / 10.0f;
            float y = ((float) Math.round(rotatedCorners[i] * 10.0f)) / 10.0f;
            rect.left = x < rect.left ? x : rect.left;
            rect.top = y < rect.top ? y : rect.top;
            rect.right = x > rect.right ? x : rect.right;
            if (y <= rect.bottom) {
                y = rect.bottom;
            }
            rect.bottom = y;
        }
        rect.sort();
        RectF result = this.bounds;
        float[] rotatedPoint = this.mappedPoint;
        return result.contains(rotatedPoint[0], rotatedPoint[1]);
    }

    public void onClicked() {
        if (holder != null) {
            holder.onStickerClicked();
        }
    }

    public void onDeleted() {
        if (holder != null) {
            holder.onStickerDeleted();
        }
    }

    public void setPhotoHolder(PhotoHolder photoHolder) {
        this.holder = photoHolder;
    }
}
