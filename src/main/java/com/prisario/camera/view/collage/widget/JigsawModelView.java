/*
 * Shows one collage cell's photo through a matrix that only scales and translates. fitCenterCrop
 * sets the smallest scale that covers the cell and centres the picture; drag and pinch gestures
 * change the matrix, and applyMatrix shifts it back so no blank edge shows. Touch events go to a
 * scale detector and a gesture detector, whose callbacks pan, zoom, select, recentre or start a
 * long-click, while the action listener hears when a touch starts and ends. Drawing clips the
 * picture to rounded corners and adds the selection boundary on top, and the matrix can be saved
 * to and restored from a Bundle.
 */
package com.prisario.camera.view.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.prisario.camera.entity.CollagePhoto;

import photo.filter.selfie.beauty.camera.R;

/**
 * One cell of the grid collage: shows its photo filling the cell (centre-cropped), moved with one
 * finger and zoomed with two; a tap selects it, a double tap centres it again, a long press starts
 * the layout's drag. The selected cell draws its boundary; corners are rounded by the radius.
 */
public class JigsawModelView extends AppCompatImageView {
    /**
     * Pinch zoom stops at four times the cover scale, mMinScale.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final Path mClipPath = new Path();
    private final Paint mBoundaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handles taps, double taps, long presses and one-finger panning.
     */
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private CollagePhoto mCollagePhoto;
    private boolean mNeedDrawBoundary;
    private int mCornerRadius;
    private int mDisplayType;
    /**
     * The cover scale from the last fitCenterCrop and the lower bound of pinch zoom; it stays 1
     * until a bitmap and a non-zero size are both known.
     */
    private float mMinScale = 1f;
    private OnSingleTapListener mSingleTapListener;
    private OnDoubleTapListener mDoubleTapListener;
    private OnActionUpListener mActionUpListener;

    public JigsawModelView(Context context) {
        super(context);
        // MATRIX scale type is needed for setImageMatrix to decide where ImageView draws the
        // picture.
        setScaleType(ScaleType.MATRIX);
        setLongClickable(true);
        mBoundaryPaint.setStyle(Paint.Style.STROKE);
        // The selection boundary is 4dp wide, converted to pixels.
        mBoundaryPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mBoundaryPaint.setColor(ContextCompat.getColor(context, R.color.this_blue));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are reported only once GestureDetector has ruled out a double tap, so
                // selecting a cell waits for that delay.
                performClick();
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTap(JigsawModelView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap discards the user's pan and zoom and returns to the centred cover
                // fit.
                fitCenterCrop();
                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous point minus the current one, so they are negated
                // to make the picture follow the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, not the factor: with mMinScale 0.5 the range is 0.5
                // to 2, so current 1.8 times factor 1.5 gives 2.7, clamped to 2, and the factor
                // used becomes 2 / 1.8, about 1.11.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, current * factor));
                factor = target / current;
                // Scaling around the fingers' focus point keeps the spot under them in place;
                // applyMatrix then removes any gap this opens at the edges.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The listener hears the start of each touch here, before either detector sees the event.
        if (action == MotionEvent.ACTION_DOWN && mActionUpListener != null) {
            mActionUpListener.onActionUp();
        }
        // Both detectors get every event, so a pinch can also pan when its focus moves.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mActionUpListener != null) {
            mActionUpListener.onActionUp(this);
        }
        // Always claims the touch so the whole gesture, up to UP or CANCEL, keeps coming to this
        // cell.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept before the fit, because fitCenterCrop reads its size from mBitmap.
        mBitmap = bm;
        super.setImageBitmap(bm);
        fitCenterCrop();
    }

    /** Forgets the shown picture and its position, before another picture loads into the cell. */
    public void resetOriginBitmap() {
        mMatrix.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new cell size, such as after a layout change, refits the picture and discards the
        // current pan and zoom.
        fitCenterCrop();
    }

    /** Scales the picture to cover the cell and centres it. */
    private void fitCenterCrop() {
        // Without a bitmap or before the first layout there is nothing to fit, and the old matrix
        // is kept.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The larger of the two ratios covers the cell: a 600×300 bitmap in a 300×200 cell gives
        // max(0.5, 0.667) = 0.667, scaling it to 400×200.
        mMinScale = Math.max((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled picture; in that example x is shifted by (300 − 400) / 2 = −50 and y
        // by 0.
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2,
                (getHeight() - mBitmap.getHeight() * mMinScale) / 2);
        applyMatrix();
    }

    private float getCurrentScale() {
        // Only scale and translate are applied here, so the X scale entry is the picture's uniform
        // scale.
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture covering the cell, then shows it with the matrix. */
    private void applyMatrix() {
        if (mBitmap != null) {
            // Maps the bitmap's bounds through the matrix to find where the picture lies in view
            // coordinates.
            mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(mRect);
            float dx = 0, dy = 0;
            // If the left edge has moved right of 0, the picture shifts left by that amount; else
            // if the right edge has moved inside the view, it shifts right. For example, left at
            // 10 gives dx −10.
            if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < getWidth()) {
                dx = getWidth() - mRect.right;
            }
            // Same correction vertically; while the scale is at least mMinScale the picture is at
            // least as large as the cell, so moving one edge cannot uncover the opposite one.
            if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < getHeight()) {
                dy = getHeight() - mRect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        // Rounding is clipped only when a radius is set, and only around the picture.
        if (mCornerRadius > 0) {
            mClipPath.reset();
            mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius,
                    Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
        // The clip is removed before the boundary is drawn, so the stroke is not cut by it.
        canvas.restoreToCount(count);
        if (mNeedDrawBoundary) {
            // Insetting by half the stroke width keeps the whole stroke inside the view's bounds.
            float half = mBoundaryPaint.getStrokeWidth() / 2;
            canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, mCornerRadius, mCornerRadius,
                    mBoundaryPaint);
        }
    }

    /** The cell's area in its own coordinates. */
    public Region getBoundaryRegion() {
        return new Region(0, 0, getWidth(), getHeight());
    }

    /** The cell as it shows now, for the drag's ghost image. */
    public Bitmap getDrawingCacheBitmap() {
        // Bitmap.createBitmap rejects a zero size, so an unlaid-out cell still gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        boolean boundary = mNeedDrawBoundary;
        // The selection boundary is hidden while drawing so it does not appear in the dragged
        // image, then restored to its previous value.
        mNeedDrawBoundary = false;
        draw(new Canvas(bitmap));
        mNeedDrawBoundary = boundary;
        return bitmap;
    }

    public boolean isNeedDrawBoundary() {
        return mNeedDrawBoundary;
    }

    public void setNeedDrawBoundary(boolean needDrawBoundary) {
        mNeedDrawBoundary = needDrawBoundary;
        invalidate();
    }

    public CollagePhoto getCollagePhoto() {
        return mCollagePhoto;
    }

    public void setCollagePhoto(CollagePhoto collagePhoto) {
        mCollagePhoto = collagePhoto;
    }

    /** The cell's shape from the template; 0, the plain rectangle, is the only one drawn. */
    public void setDisplayType(int displayType) {
        // Only stored and returned; onDraw does not read it.
        mDisplayType = displayType;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setCornerRadius(int radius) {
        // The radius is in pixels and is used both for the clip and for the boundary's corners.
        mCornerRadius = radius;
        invalidate();
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setOnActionListener(OnActionUpListener listener) {
        mActionUpListener = listener;
    }

    /** The picture's position in the cell. */
    public Bundle saveInstanceState() {
        Bundle bundle = new Bundle();
        float[] values = new float[9];
        mMatrix.getValues(values);
        // All nine matrix values are stored under "matrix", with the selection flag under
        // "boundary".
        bundle.putFloatArray("matrix", values);
        bundle.putBoolean("boundary", mNeedDrawBoundary);
        return bundle;
    }

    public void restoreInstanceState(Bundle bundle) {
        float[] values = bundle.getFloatArray("matrix");
        if (values != null) {
            // applyMatrix runs on the restored values, so if the cell's size has changed the
            // picture is shifted again to cover it.
            mMatrix.setValues(values);
            applyMatrix();
        }
        // A bundle without "boundary" gives false, clearing the selection.
        mNeedDrawBoundary = bundle.getBoolean("boundary");
    }

    public interface OnSingleTapListener {
        void onSingleTap(JigsawModelView view);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    /** onActionUp() when a touch starts on the cell, onActionUp(view) when it ends. */
    public interface OnActionUpListener {
        void onActionUp();

        void onActionUp(JigsawModelView view);
    }
}
