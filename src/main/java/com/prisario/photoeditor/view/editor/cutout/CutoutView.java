/*
 * Shows a bitmap for cutting out, in one of two modes. In CUTOUT mode, one-finger strokes are
 * recorded as paths in untransformed view space and replayed over a mask layer, clearing or
 * restoring where the bitmap shows through. In that mode, two-finger gestures pan and zoom, and an
 * animation settles the image after release. In SHAPE mode the bitmap stays at its fitted position
 * under a dark frame, while a shape-shaped hole is dragged or pinched over it. Each mode keeps a
 * fixed fitting matrix, a gesture matrix, and a combined temp matrix with mapped bounds, and the
 * combined matrix and bounds must be recomputed after either of the others changes.
 */
package com.prisario.photoeditor.view.editor.cutout;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.utils.k;
import com.prisario.photoeditor.utils.m;
import com.lb.library.l;
import com.lb.library.u;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CutoutView extends View {
    private static final java.lang.String TAG = "CutoutView";
    /**
     * Bounds for the product of the value m.c gives for bitmapTransformationMatrix and a pinch
     * ratio; onDoubleFingerMove clamps the ratio so that this product stays between 0.3 and 4.
     */
    private static final float MAX_ZOOM_SCALE = 4.0f;
    private static final float MIN_ZOOM_SCALE = 0.3f;

    public interface OnShapeLocationChangeListener {
        void onShapeLocationChange();
    }

    public enum Model {
        CUTOUT,
        SHAPE,
    }

    public enum Action {
        CLEAR,
        ERASER,
    }

    private int viewWidth;
    private int viewHeight;
    /**
     * Public and writable, but assigning it directly skips the matrix resets that switchModel
     * performs on each change.
     */
    public CutoutView.Model model = CutoutView.Model.CUTOUT;
    private CutoutView.Action action = CutoutView.Action.CLEAR;

    /**
     * Bounds of the bitmap after bitmapOriginalMatrix alone, in view coordinates; the
     * checkerboard, the mask base and the SHAPE frame are all drawn into this rect.
     */
    private RectF bitmapOriginalRect = new RectF();
    /**
     * Fits the bitmap inside the view, centred, keeping its aspect ratio; rebuilt by
     * setOriginalMatrix whenever the bitmap or the view size changes.
     */
    private Matrix bitmapOriginalMatrix = new Matrix();
    /**
     * Pan and zoom applied on top of the fitted bitmap by gestures and the settle animation.
     */
    private Matrix bitmapTransformationMatrix = new Matrix();
    private Matrix bitmapTransformationInvertMatrix = new Matrix();
    /**
     * Holds bitmapOriginalMatrix followed by bitmapTransformationMatrix; it must be rebuilt after
     * either one changes, and then setBitmapRect must run so that bitmapRect matches.
     */
    private Matrix bitmapMatrixTemp = new Matrix();
    /**
     * On-screen bounds of the bitmap under bitmapMatrixTemp, used for clipping and for the edge
     * checks after a pinch.
     */
    private RectF bitmapRect = new RectF();

    private Bitmap originalBitmap;
    private Paint bgPaint;
    private Paint bitmapPaint;
    private Path cutoutPath = new Path();

    /**
     * Each entry pairs a finished stroke, in the coordinates of bitmapOriginalRect, with a
     * snapshot of its paint; onDraw and createBitmap replay them bottom to top, so later strokes
     * override earlier ones.
     */
    private final Stack<Pair<Path, Paint>> undoStack = new Stack<>();
    private final Stack<Pair<Path, Paint>> redoStack = new Stack<>();

    /**
     * Square of the shape's size at the origin; shapeOriginalMatrix centres it on the fitted
     * bitmap.
     */
    private RectF shapeOriginalRect = new RectF();
    private Matrix shapeOriginalMatrix = new Matrix();
    /**
     * Drag and pinch of the shape in SHAPE mode; reset on entering SHAPE mode and on changing the
     * shape.
     */
    private Matrix shapeTransformationMatrix = new Matrix();
    private Matrix shapeMatrixTemp = new Matrix();
    private RectF shapeRect = new RectF();
    private Path shapePath = new Path();
    private b_2 shapeEnum = b_2.SHAPE_ONE;

    /**
     * Last known finger positions; move handlers take deltas against these and then overwrite
     * them.
     */
    private PointF fingerOnePoint = new PointF();
    private PointF fingerTwoPoint = new PointF();
    private PointF twoFingerCenterPoint = new PointF();

    /**
     * Scratch pair reused to map each touch point through bitmapTransformationInvertMatrix before
     * it is added to cutoutPath.
     */
    private float[] downPoint = new float[2];
    private float paintMaxWidth;
    private int paintWidthProgress;
    private float paintCurrentWidth;
    private float paintMaxBlur;
    private int paintBlurProgress;
    private float paintCurrentBlur;
    private Paint clearPathPaint;
    private Paint eraserPathPaint;
    private Paint framePaint;
    private Paint shapePaint;

    /**
     * Set on ACTION_DOWN, raised on each extra pointer, lowered on each pointer up, and zeroed on
     * ACTION_UP.
     */
    private int touchFingerCount;
    /**
     * The two flags are exclusive within a gesture: whichever starts first locks out the other
     * until the next ACTION_DOWN.
     */
    private boolean isDoubleFingerAction;
    private boolean isSingleFingerAction;
    private OnShapeLocationChangeListener onShapeLocationChangeListener;
    private CutoutView.OnPathStackChangeListener onPathStackChangeListener;
    private PaintFlagsDrawFilter mDrawFilter;
    private ValueAnimator mZoomAnimator;

    public interface OnPathStackChangeListener {
        void onPathStackChange(int undoCount, int redoCount);
    }

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the fixed paints once; stroke width and blur are later refreshed from the progress
     * setters and at each stroke start.
     */
    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer is used so that the blur mask filters and the PorterDuff modes used in
        // saved layers are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), com.prisario.photoeditor.a_2.e.transparent_bg);
        // Tiles the transparent_bg resource as a checkerboard; the same paint also serves as the
        // opaque mask base that strokes clear or restore.
        bgPaint.setShader(new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);
        // SRC_IN keeps bitmap pixels only where the mask layer already has alpha, which is what
        // makes cleared strokes cut the image.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paintMaxWidth = l.a(getContext(), 60);
        paintWidthProgress = 50;
        paintCurrentWidth = l.a(getContext(), 30) + 5;
        paintMaxBlur = l.a(getContext(), 20);
        paintBlurProgress = 20;
        paintCurrentBlur = l.a(getContext(), 4);
        clearPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPathPaint.setDither(true);
        clearPathPaint.setColor(Color.TRANSPARENT);
        // CLEAR wipes the mask layer under the stroke, so the bitmap is hidden there.
        clearPathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPathPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPathPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPathPaint.setStyle(Paint.Style.STROKE);
        // The width is divided by the value from m.c for the gesture matrix, because strokes are
        // stored in pre-zoom coordinates; at this point the matrix is still the identity.
        clearPathPaint.setStrokeWidth(paintCurrentWidth / m.c(bitmapTransformationMatrix));
        clearPathPaint.setMaskFilter(new BlurMaskFilter(paintCurrentBlur, BlurMaskFilter.Blur.NORMAL));
        eraserPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPathPaint.setDither(true);
        // An opaque white stroke repaints the mask, so areas cleared by earlier strokes show the
        // bitmap again.
        eraserPathPaint.setColor(Color.WHITE);
        eraserPathPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPathPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPathPaint.setStyle(Paint.Style.STROKE);
        eraserPathPaint.setStrokeWidth(paintCurrentWidth / m.c(bitmapTransformationMatrix));
        eraserPathPaint.setMaskFilter(new BlurMaskFilter(paintCurrentBlur, BlurMaskFilter.Blur.NORMAL));
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent black drawn over the bitmap in SHAPE mode; the shape is then punched out of
        // it.
        framePaint.setColor(0xcc000000);
        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint.setColor(Color.WHITE);
        // DST_OUT removes the frame wherever the shape is drawn, leaving a clear window onto the
        // bitmap.
        shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mZoomAnimator = ValueAnimator.ofFloat();
        mZoomAnimator.setDuration(300);
        mZoomAnimator.addUpdateListener(mAniListener);
    }

    private void onDoubleFingerDown(MotionEvent event) {

    }

    /**
     * Pans by the shared finger motion and scales by the ratio from k.a; the bitmap scales about
     * the midpoint of the fingers, while the shape scales about its own centre.
     */
    private void onDoubleFingerMove(MotionEvent event) {
        float fingerOneX = event.getX(0);
        float fingerOneY = event.getY(0);
        float fingerTwoX = event.getX(1);
        float fingerTwoY = event.getY(1);
        twoFingerCenterPoint.x = (fingerTwoX - fingerOneX) / 2 + fingerOneX;
        twoFingerCenterPoint.y = (fingerTwoY - fingerOneY) / 2 + fingerOneY;
        // The smaller per-finger delta on each axis is used as the pan, and none when the fingers
        // move in opposite directions, so fingers moving apart scale rather than pan.
        float moveOffsetX = smallerDelta(fingerOneX - fingerOnePoint.x, fingerTwoX - fingerTwoPoint.x);
        float moveOffsetY = smallerDelta(fingerOneY - fingerOnePoint.y, fingerTwoY - fingerTwoPoint.y);
        // Clamp example: with the value from m.c at 3.5 and a ratio of 1.5 the product would be
        // 5.25, so the ratio becomes 4 / 3.5, about 1.143.
        float scaleRatio = k.a(fingerOnePoint.x, fingerOnePoint.y, fingerTwoPoint.x, fingerTwoPoint.y,
                fingerOneX, fingerOneY, fingerTwoX, fingerTwoY);
        float currentScale = m.c(bitmapTransformationMatrix);
        if (currentScale * scaleRatio > MAX_ZOOM_SCALE) {
            scaleRatio = MAX_ZOOM_SCALE / currentScale;
        } else if (currentScale * scaleRatio < MIN_ZOOM_SCALE) {
            scaleRatio = MIN_ZOOM_SCALE / currentScale;
        }
        // References are updated only after both deltas and the ratio have been computed from
        // them, so the next move measures from this frame.
        fingerOnePoint.x = fingerOneX;
        fingerOnePoint.y = fingerOneY;
        fingerTwoPoint.x = fingerTwoX;
        fingerTwoPoint.y = fingerTwoY;

        if (model == CutoutView.Model.CUTOUT) {
            bitmapTransformationMatrix.postTranslate(moveOffsetX, moveOffsetY);
            bitmapTransformationMatrix.postScale(scaleRatio, scaleRatio, twoFingerCenterPoint.x,
                    twoFingerCenterPoint.y);
            bitmapMatrixTemp.set(bitmapOriginalMatrix);
            bitmapMatrixTemp.postConcat(bitmapTransformationMatrix);
            setBitmapRect();
        } else {
            shapeTransformationMatrix.postTranslate(moveOffsetX, moveOffsetY);
            shapeTransformationMatrix.postScale(scaleRatio, scaleRatio, shapeRect.centerX(), shapeRect.centerY());
            shapeMatrixTemp.set(shapeOriginalMatrix);
            shapeMatrixTemp.postConcat(shapeTransformationMatrix);
            setShapeRect();
        }
    }

    /**
     * Returns the smaller-magnitude delta, or 0 when either delta is zero or their signs differ;
     * for example, 10 and 4 give 4, and 10 and -3 give 0.
     */
    private static float smallerDelta(float a, float b) {
        if (a * b <= 0) {
            return 0;
        }
        return Math.abs(a) < Math.abs(b) ? a : b;
    }

    /**
     * Only CUTOUT mode settles after a pinch; the shape stays wherever it was left.
     */
    private void onDoubleFingerUp(MotionEvent event) {
        if (model == CutoutView.Model.CUTOUT) {
            float currentScale = m.c(bitmapTransformationMatrix);
            if (currentScale > 1) {
                // Zoomed in: keep the scale and move the image back against the view edges
                onGestureZoomIn(event, currentScale);
            } else {
                // Scale is less than or equal to 1, set scale back to the original
                onGestureZoomOut(event, currentScale);
            }
        }
    }

    /**
     * Animates only the translation; on each axis the image is either pushed flush to an edge or
     * centred when it fits, and an axis with no gap gets no holder.
     */
    private void onGestureZoomIn(MotionEvent event, float currentScale) {
        float currentTranslateX = m.a(bitmapTransformationMatrix);
        float currentTranslateY = m.b(bitmapTransformationMatrix);
        PropertyValuesHolder translateXHolder = null;
        PropertyValuesHolder translateYHolder = null;

        float imageWidth = bitmapRect.width();
        float imageHeight = bitmapRect.height();
        // Check the width
        if (imageWidth > viewWidth) {
            // Example: with a view width of 1080 and bitmapRect spanning 100 to 1500, the right
            // edge is not inside the view but left is 100, so the target translation shifts by
            // -100.
            if (bitmapRect.right < viewWidth) {
                // The right side of image has empty space, needs to move right
                translateXHolder = PropertyValuesHolder.ofFloat("translateX", currentTranslateX,
                        viewWidth - bitmapRect.right + currentTranslateX);
            } else if (bitmapRect.left > 0) {
                // The left side of image has empty space, needs to move left
                translateXHolder = PropertyValuesHolder.ofFloat("translateX", currentTranslateX,
                        currentTranslateX - bitmapRect.left);
            }
        } else {
            // Centring example: with a view width of 1080, an image width of 800 and left at 50,
            // the target left is 140, so the translation grows by 90.
            translateXHolder = PropertyValuesHolder.ofFloat("translateX", currentTranslateX,
                    currentTranslateX - (bitmapRect.left - (viewWidth - imageWidth) / 2));
        }

        // Check the height
        if (imageHeight > viewHeight) {
            if (bitmapRect.top > 0) {
                // The top side of image has empty space, needs to move up
                translateYHolder = PropertyValuesHolder.ofFloat("translateY", currentTranslateY,
                        currentTranslateY - bitmapRect.top);
            } else if (bitmapRect.bottom < viewHeight) {
                // The bottom side of image has empty space, needs to move down
                translateYHolder = PropertyValuesHolder.ofFloat("translateY", currentTranslateY,
                        viewHeight - bitmapRect.bottom + currentTranslateY);
            }
        } else {
            translateYHolder = PropertyValuesHolder.ofFloat("translateY", currentTranslateY,
                    currentTranslateY - (bitmapRect.top - (viewHeight - imageHeight) / 2));
        }

        // When no axis needs a move, both holders are null and startAnimation returns without
        // animating.
        startAnimation(null, translateXHolder, translateYHolder);
    }

    /**
     * Animates the scale back to 1 and both offsets back to 0, which takes the gesture matrix back
     * to the plain fitted position.
     */
    private void onGestureZoomOut(MotionEvent event, float currentScale) {
        float currentTranslateX = m.a(bitmapTransformationMatrix);
        float currentTranslateY = m.b(bitmapTransformationMatrix);
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("scale", currentScale, 1.0f);
        PropertyValuesHolder translateXHolder = PropertyValuesHolder.ofFloat("translateX",
                currentTranslateX, 0);
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("translateY",
                currentTranslateY, 0);
        // The scale pivot is placed at the origin; each frame the translate holders then set the
        // exact offset, overriding whatever translation the scaling step introduced.
        twoFingerCenterPoint.x = 0;
        twoFingerCenterPoint.y = 0;
        startAnimation(scaleHolder, translateXHolder, translateYHolder);
    }

    /**
     * A running settle animation is ended first, so the inverse captured below matches the zoom
     * the stroke is drawn at; width changes from setPaintWidthProgress take effect only here, at
     * the start of a stroke.
     */
    private void onSingleFingerDown(MotionEvent event) {
        if (model == CutoutView.Model.CUTOUT) {
            if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
                mZoomAnimator.end();
            }
            clearPathPaint.setStrokeWidth(paintCurrentWidth / m.c(bitmapTransformationMatrix));
            eraserPathPaint.setStrokeWidth(paintCurrentWidth / m.c(bitmapTransformationMatrix));
            // The matrix filled here is reused by move and up for the whole stroke, so every point
            // of one stroke uses the same mapping.
            m.a(bitmapTransformationMatrix, bitmapTransformationInvertMatrix);
            downPoint[0] = event.getX();
            downPoint[1] = event.getY();
            m.a(bitmapTransformationInvertMatrix, downPoint);
            cutoutPath.moveTo(downPoint[0], downPoint[1]);
        }
    }

    private void onSingleFingerMove(MotionEvent event) {
        if (model == CutoutView.Model.CUTOUT) {
            downPoint[0] = event.getX();
            downPoint[1] = event.getY();
            m.a(bitmapTransformationInvertMatrix, downPoint);
            cutoutPath.lineTo(downPoint[0], downPoint[1]);
        } else {
            // Shape drag uses the first pointer's delta against fingerOnePoint, which ACTION_DOWN
            // seeded.
            float currentX = event.getX(0);
            float currentY = event.getY(0);
            float moveOffsetX = currentX - fingerOnePoint.x;
            float moveOffsetY = currentY - fingerOnePoint.y;
            fingerOnePoint.x = currentX;
            fingerOnePoint.y = currentY;
            shapeTransformationMatrix.postTranslate(moveOffsetX, moveOffsetY);
            shapeMatrixTemp.set(shapeOriginalMatrix);
            shapeMatrixTemp.postConcat(shapeTransformationMatrix);
            setShapeRect();
        }
    }

    private void onSingleFingerUp(MotionEvent event) {
        if (model == CutoutView.Model.CUTOUT) {
            // A new stroke discards any redo history.
            redoStack.clear();
            downPoint[0] = event.getX();
            downPoint[1] = event.getY();
            m.a(bitmapTransformationInvertMatrix, downPoint);
            cutoutPath.lineTo(downPoint[0], downPoint[1]);

            if (action == CutoutView.Action.CLEAR) {
                // The paint is copied so that later width, blur or action changes do not alter
                // strokes already pushed.
                undoStack.push(new Pair<>(cutoutPath, new Paint(clearPathPaint)));
            } else {
                undoStack.push(new Pair<>(cutoutPath, new Paint(eraserPathPaint)));
            }
            if (onPathStackChangeListener != null) {
                onPathStackChangeListener.onPathStackChange(undoStack.size(), redoStack.size());
            }
            // The finished Path object now belongs to the stack, so a fresh one is started;
            // otherwise the next stroke would extend the pushed entry.
            cutoutPath = new Path();
        } else {
            if (onShapeLocationChangeListener != null) {
                onShapeLocationChangeListener.onShapeLocationChange();
            }
        }
    }

    /**
     * The bitmap must be non-null; the zoom is reset, but the shape gesture matrix is kept.
     */
    public void setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        originalBitmap.setHasAlpha(true);
        bitmapTransformationMatrix.reset();
        setOriginalMatrix();
        setOriginalShapeMatrix();
        this.invalidate();
    }

    /**
     * Example: a 2000x1000 bitmap (ratio 2) in a 1080x1920 view (ratio 0.5625) takes the width
     * branch, giving a scale of 0.54 and a vertical offset of (1920 - 540) / 2 = 690.
     */
    private void setOriginalMatrix() {
        if (originalBitmap == null) {
            return;
        }
        int bitmapWidth = originalBitmap.getWidth();
        int bitmapHeight = originalBitmap.getHeight();
        float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;
        // Before the first layout both sizes are 0; onSizeChanged recomputes everything once the
        // real size is known.
        float viewRatio = (float) viewWidth / (float) viewHeight;

        bitmapOriginalMatrix.reset();
        if (bitmapRatio >= viewRatio) {
            float scaleRatio = (float) viewWidth / (float) bitmapWidth;
            float offsetY = (viewHeight - viewWidth / bitmapRatio) / 2;
            bitmapOriginalMatrix.postScale(scaleRatio, scaleRatio);
            bitmapOriginalMatrix.postTranslate(0, offsetY);
        } else {
            float scaleRatio = (float) viewHeight / (float) bitmapHeight;
            float offsetX = (viewWidth - viewHeight * bitmapRatio) / 2;
            bitmapOriginalMatrix.postScale(scaleRatio, scaleRatio);
            bitmapOriginalMatrix.postTranslate(offsetX, 0);
        }
        bitmapOriginalRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        bitmapOriginalMatrix.mapRect(bitmapOriginalRect);
        bitmapMatrixTemp.set(bitmapOriginalMatrix);
        bitmapMatrixTemp.postConcat(bitmapTransformationMatrix);
        setBitmapRect();
    }

    /**
     * The shape is sized from the fitted bitmap bounds, so setOriginalMatrix must run first.
     */
    private void setOriginalShapeMatrix() {
        if (originalBitmap == null) {
            return;
        }
        shapeOriginalMatrix.reset();
        float bitmapWidth = bitmapOriginalRect.width();
        float bitmapHeight = bitmapOriginalRect.height();
        // Three quarters of the shorter fitted side; a 1080x540 fit gives a 405x405 shape, centred
        // on the bitmap.
        float shapeSize = Math.min(bitmapWidth, bitmapHeight) / 4 * 3;
        shapeOriginalRect.set(0, 0, shapeSize, shapeSize);
        a_2.a(shapeOriginalRect, shapePath, shapeEnum);
        float offsetX = bitmapOriginalRect.centerX() - shapeOriginalRect.centerX();
        float offsetY = bitmapOriginalRect.centerY() - shapeOriginalRect.centerY();
        shapeOriginalMatrix.postTranslate(offsetX, offsetY);
        shapeMatrixTemp.set(shapeOriginalMatrix);
        shapeMatrixTemp.postConcat(shapeTransformationMatrix);
        setShapeRect();
    }

    /**
     * Reads bitmapMatrixTemp, so callers rebuild that matrix first.
     */
    public void setBitmapRect() {
        if (originalBitmap == null) {
            return;
        }
        bitmapRect.set(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        bitmapMatrixTemp.mapRect(bitmapRect);
    }

    /**
     * Reads shapeMatrixTemp, so callers rebuild that matrix first.
     */
    public void setShapeRect() {
        if (originalBitmap == null) {
            return;
        }
        shapeRect.set(shapeOriginalRect);
        shapeMatrixTemp.mapRect(shapeRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        setOriginalMatrix();
        setOriginalShapeMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (originalBitmap != null) {
            int layerId;
            if (model == CutoutView.Model.CUTOUT) {
                // The clip keeps the zoomed checkerboard and layer inside the bitmap's on-screen
                // bounds.
                canvas.clipRect(bitmapRect);
                canvas.save();
                canvas.concat(bitmapTransformationMatrix);
                canvas.drawRect(bitmapOriginalRect, bgPaint);
                canvas.restore();
                layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.save();
                canvas.concat(bitmapTransformationMatrix);
                // The mask base inside the layer; strokes then clear or repaint it.
                canvas.drawRect(bitmapOriginalRect, bgPaint);
                for (Pair<Path, Paint> pair : undoStack) {
                    if (pair.first != null) {
                        canvas.drawPath(pair.first, pair.second);
                    }
                }
                // The stroke in progress is drawn live with the paint for the current action.
                canvas.drawPath(cutoutPath,
                        action == CutoutView.Action.CLEAR ? clearPathPaint : eraserPathPaint);
                canvas.restore();
                // The bitmap uses the combined matrix, while the mask used the gesture matrix over
                // the fitted rect, so both line up on screen.
                canvas.drawBitmap(originalBitmap, bitmapMatrixTemp, bitmapPaint);
            } else {
                canvas.drawBitmap(originalBitmap, bitmapOriginalMatrix, null);
                layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(bitmapOriginalRect, framePaint);
                canvas.save();
                canvas.concat(shapeMatrixTemp);
                canvas.drawPath(shapePath, shapePaint);
                canvas.restore();
            }
            // Compositing the layer applies the cutout or the darkened frame onto what was drawn
            // beneath.
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchFingerCount = 1;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                isDoubleFingerAction = false;
                isSingleFingerAction = false;
                onSingleFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchFingerCount++;
                fingerOnePoint.x = event.getX(0);
                fingerOnePoint.y = event.getY(0);
                fingerTwoPoint.x = event.getX(1);
                fingerTwoPoint.y = event.getY(1);
                // Once single-finger moves have started, an extra finger does not turn the gesture
                // into a pinch.
                if (!isSingleFingerAction) {
                    isDoubleFingerAction = true;
                    onDoubleFingerDown(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchFingerCount--;
                // The settle runs when a pinch drops to one finger; the remaining finger's moves
                // are then ignored until ACTION_UP.
                if (isDoubleFingerAction && touchFingerCount <= 1) {
                    onDoubleFingerUp(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchFingerCount >= 2 && isDoubleFingerAction) {
                    onDoubleFingerMove(event);
                } else if (!isDoubleFingerAction) {
                    isSingleFingerAction = true;
                    onSingleFingerMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchFingerCount = 0;
                // A tap with no move pushes no stroke.
                if (isSingleFingerAction) {
                    onSingleFingerUp(event);
                }
                break;
        }
        this.postInvalidate();
        return true;
    }

    /**
     * Any running animation is cancelled so the new holders replace it; null holders are skipped.
     */
    private void startAnimation(PropertyValuesHolder scaleHolder, PropertyValuesHolder translateXHolder,
            PropertyValuesHolder translateYHolder) {
        if (mZoomAnimator != null && mZoomAnimator.isRunning()) {
            mZoomAnimator.cancel();
        }
        List<PropertyValuesHolder> list = new ArrayList<>();
        if (scaleHolder != null) {
            list.add(scaleHolder);
        }
        if (translateXHolder != null) {
            list.add(translateXHolder);
        }
        if (translateYHolder != null) {
            list.add(translateYHolder);
        }
        if (list.isEmpty()) {
            // With nothing to animate, only a log call through u.b is made.
            u.b(TAG, "startAnimation:  no animation");
            return;
        }
        mZoomAnimator.setValues(
                list.toArray(new PropertyValuesHolder[list.size()]));
        mZoomAnimator.start();
    }

    /**
     * Each frame converts the animated absolute values into relative steps on the gesture matrix;
     * for example, an animated scale of 0.8 at a current 0.6 posts a scale of about 1.333, and an
     * animated translateX of 120 at a current 150 posts -30.
     */
    private ValueAnimator.AnimatorUpdateListener mAniListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object scaleValue = animation.getAnimatedValue("scale");
            if (scaleValue != null) {
                float scale = ((float) scaleValue) / m.c(bitmapTransformationMatrix);
                bitmapTransformationMatrix.postScale(scale, scale, twoFingerCenterPoint.x, twoFingerCenterPoint.y);
            }
            float cur_offsetX = m.a(bitmapTransformationMatrix);
            float cur_offsetY = m.b(bitmapTransformationMatrix);
            Object transXValue = animation.getAnimatedValue("translateX");
            float x = transXValue != null ? (((float) transXValue) - cur_offsetX) : 0;
            Object transYValue = animation.getAnimatedValue("translateY");
            float y = transYValue != null ? (((float) transYValue) - cur_offsetY) : 0;
            if (x != 0 || y != 0) {
                bitmapTransformationMatrix.postTranslate(x, y);
            }
            bitmapMatrixTemp.set(bitmapOriginalMatrix);
            bitmapMatrixTemp.postConcat(bitmapTransformationMatrix);
            setBitmapRect();
            postInvalidate();
        }
    };

    public CutoutView.Action getAction() {
        return action;
    }

    /**
     * Affects the live stroke's paint in onDraw and the paint snapshot of the next pushed stroke.
     */
    public void switchAction() {
        action = action == CutoutView.Action.CLEAR ? CutoutView.Action.ERASER : CutoutView.Action.CLEAR;
    }

    /**
     * Entering SHAPE resets the shape placement; entering CUTOUT resets the zoom; the stroke
     * stacks are kept across switches.
     */
    public void switchModel() {
        if (model == CutoutView.Model.CUTOUT) {
            model = CutoutView.Model.SHAPE;
            shapeTransformationMatrix.reset();
            shapeMatrixTemp.set(shapeOriginalMatrix);
            shapeMatrixTemp.postConcat(shapeTransformationMatrix);
            setShapeRect();
        } else {
            model = CutoutView.Model.CUTOUT;
            bitmapTransformationMatrix.reset();
            bitmapMatrixTemp.set(bitmapOriginalMatrix);
            bitmapMatrixTemp.postConcat(bitmapTransformationMatrix);
            setBitmapRect();
        }
        this.invalidate();
    }

    /**
     * Moves the same pair object to the redo stack and reports both sizes to the listener.
     */
    public void undo() {
        if (undoStack.size() > 0) {
            Pair<Path, Paint> pair = undoStack.pop();
            if (pair != null) {
                redoStack.push(pair);
                if (onPathStackChangeListener != null) {
                    onPathStackChangeListener.onPathStackChange(undoStack.size(), redoStack.size());
                }
            }
            this.invalidate();
        }
    }

    public void redo() {
        if (redoStack.size() > 0) {
            Pair<Path, Paint> pair = redoStack.pop();
            if (pair != null) {
                undoStack.push(pair);
                if (onPathStackChangeListener != null) {
                    onPathStackChangeListener.onPathStackChange(undoStack.size(), redoStack.size());
                }
            }
            this.invalidate();
        }
    }

    /**
     * Renders the result at the bitmap's pixel size; originalBitmap must be set. matrix, filled by
     * m.a from bitmapOriginalMatrix, is applied before drawing anything recorded in view
     * coordinates.
     */
    public Bitmap createBitmap() {
        Matrix matrix = new Matrix();
        m.a(bitmapOriginalMatrix, matrix);

        Bitmap newBitmap = null;
        if (model == CutoutView.Model.CUTOUT) {
            newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // Same mask scheme as onDraw, without the gesture zoom: base rect, strokes through
            // matrix, then the bitmap with SRC_IN.
            canvas.drawRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), bgPaint);
            canvas.save();
            canvas.concat(matrix);
            for (Pair<Path, Paint> pair : undoStack) {
                if (pair.first != null) {
                    canvas.drawPath(pair.first, pair.second);
                }
            }
            canvas.restore();
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        } else {
            Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            drawPaint.setColor(Color.WHITE);
            Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // The shape goes through its fitting, then its gesture matrix, then matrix, in that
            // order.
            Matrix drawMatrix = new Matrix();
            drawMatrix.set(shapeOriginalMatrix);
            drawMatrix.postConcat(shapeTransformationMatrix);
            drawMatrix.postConcat(matrix);

            Bitmap bb = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bb);
            canvas.save();
            canvas.concat(drawMatrix);
            canvas.drawPath(shapePath, drawPaint);
            canvas.restore();
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);

            RectF newShapeRect = new RectF();
            // shapeRect is refreshed before it is mapped, so the crop reflects the latest shape
            // position.
            setShapeRect();
            matrix.mapRect(newShapeRect, shapeRect);
            // When the shape lies entirely outside the bitmap, an empty full-size bitmap is
            // returned.
            if (newShapeRect.left >= originalBitmap.getWidth()
                    || newShapeRect.right <= 0
                    || newShapeRect.top >= originalBitmap.getHeight()
                    || newShapeRect.bottom <= 0) {
                newBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // Crop example: with a 1000x800 bitmap and a shape rect of (-50, 100, 600, 750),
                // x=0, y=100, width=600, height=650.
                int x = (int) Math.max(newShapeRect.left, 0);
                int y = (int) Math.max(newShapeRect.top, 0);
                int width = (int) Math.min(newShapeRect.right, originalBitmap.getWidth()) - x;
                int height = (int) Math.min(newShapeRect.bottom, originalBitmap.getHeight()) - y;
                newBitmap = Bitmap.createBitmap(bb, x, y, width, height);
            }
        }
        return newBitmap;
    }

    public void setOnPathStackChangeListener(CutoutView.OnPathStackChangeListener onPathStackChangeListener) {
        this.onPathStackChangeListener = onPathStackChangeListener;
    }

    public float getPaintCurrentWidth() {
        return paintCurrentWidth;
    }

    /**
     * Example: with paintMaxWidth at 180, progress 50 gives 90 + 5 = 95; the paints only receive
     * this width at the next stroke start.
     */
    public void setPaintWidthProgress(int paintWidthProgress) {
        this.paintWidthProgress = paintWidthProgress;
        paintCurrentWidth = (paintWidthProgress * paintMaxWidth) / 100f + 5;
    }

    public int getPaintWidthProgress() {
        return paintWidthProgress;
    }

    public float getPaintCurrentBlur() {
        return paintCurrentBlur;
    }

    /**
     * Applied to both paints at once; for example, with paintMaxBlur at 60, progress 20 gives 12,
     * while progress 0 gives 0 and removes the mask filter.
     */
    public void setPaintBlurProgress(int paintBlurProgress) {
        this.paintBlurProgress = paintBlurProgress;
        paintCurrentBlur = (paintBlurProgress * paintMaxBlur) / 100f;
        clearPathPaint.setMaskFilter(paintCurrentBlur > 0
                ? new BlurMaskFilter(paintCurrentBlur, BlurMaskFilter.Blur.NORMAL) : null);
        eraserPathPaint.setMaskFilter(paintCurrentBlur > 0
                ? new BlurMaskFilter(paintCurrentBlur, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public int getPaintBlurProgress() {
        return paintBlurProgress;
    }

    public void setOnShapeLocationChangeListener(OnShapeLocationChangeListener onShapeLocationChangeListener) {
        this.onShapeLocationChangeListener = onShapeLocationChangeListener;
    }

    public b_2 getShapeEnum() {
        return shapeEnum;
    }

    /**
     * Rebuilds shapePath with the new value and resets the shape gesture, so the new shape starts
     * centred at its default size.
     */
    public void setShapeEnum(b_2 shapeEnum) {
        this.shapeEnum = shapeEnum;
        a_2.a(shapeOriginalRect, shapePath, shapeEnum);
        shapeTransformationMatrix.reset();
        shapeMatrixTemp.set(shapeOriginalMatrix);
        shapeMatrixTemp.postConcat(shapeTransformationMatrix);
        setShapeRect();
        this.invalidate();
    }
}
