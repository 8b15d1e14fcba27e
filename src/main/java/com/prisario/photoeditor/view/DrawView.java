/*
 * Lets the user draw freehand, dashed and blurred strokes, straight lines, rectangles, ovals and
 * arrows, and erase them, with undo and redo. Each touch-down creates a DrawPath from the current
 * pen settings and pushes it on currentPaths; move events reshape or extend that path, and
 * touch-up commits it. Two stacked child views share the Paint: BackView draws lastPaths and then
 * currentPaths, and FrontView draws only the path being dragged. Undo and redo move paths between
 * currentPaths and trashPaths, and saveState folds currentPaths into lastPaths, where neither undo
 * nor clearPath can reach them.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.view.doodle.ArrowMath;
import com.lb.library.DisplayUtils;

import java.util.Stack;

public class DrawView extends FrameLayout {
    /**
     * Copied into each new DrawPath at touch-down, but onTouchEvent also reads it again on every
     * move and up event to decide how the top path is reshaped.
     */
    public PenStyle penStyle;
    private int penColor;
    /**
     * Holds pixels after conversion in setPenSize; drawArrow reads it directly to size the arrow
     * head.
     */
    public int penSize;
    /**
     * Percent from 0 to 100, scaled to a 0–255 paint alpha in DrawPath.draw.
     */
    private int opacity = 100;
    /**
     * DST_OUT clears the destination wherever the eraser stroke is drawn, so eraser paths remove
     * pixels of strokes drawn before them.
     */
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Down point for shapes, or the last sampled point for freehand strokes.
     */
    private float lastX = 0, lastY = 0;
    /**
     * Strokes that undo can reach; the top entry is the stroke in progress while a finger is down.
     */
    private Stack<DrawPath> currentPaths = new Stack<>();
    /**
     * Strokes frozen by saveState; always drawn, never undone or cleared here.
     */
    private Stack<DrawPath> lastPaths = new Stack<>();
    /**
     * Undone strokes for redo; emptied whenever a new stroke starts.
     */
    private Stack<DrawPath> trashPaths = new Stack<>();
    private Paint paint = new Paint();
    private DrawView.BackView mBackView;
    private DrawView.FrontView mFrontView;
    private PathStackListener pathStackChanged;
    private boolean drawEnable;

    public void setOnTouchDownListener(OnTouchDownListener onTouchDownListener) {
        this.onTouchDownListener = onTouchDownListener;
    }

    private OnTouchDownListener onTouchDownListener;

    /**
     * Paint basics and pen defaults are set before the children are created; FrontView is added
     * after BackView so it is drawn on top, and both fill the parent (-1 is MATCH_PARENT).
     */
    public DrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        setPenColor(Color.CYAN);
        setPenSize(10);
        setPenStyle(DrawView.PenStyle.PEN);
        mBackView = new BackView(context);
        mBackView.setLayoutParams(new LayoutParams(-1, -1));
        super.addView(mBackView);
        mFrontView = new FrontView(context);
        mFrontView.setLayoutParams(new LayoutParams(-1, -1));
        super.addView(mFrontView);
    }

    /**
     * Leaves lastPaths intact, so strokes frozen by saveState stay visible; the listener then
     * receives 0 and 0.
     */
    public void clearPath() {
        currentPaths.clear();
        trashPaths.clear();
        invalidatePath(true);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
    }

    public int getPenSize() {
        return penSize;
    }

    public PenStyle getPenStyle() {
        return penStyle;
    }

    /**
     * While an eraser stroke is in progress only BackView is redrawn, because the eraser path
     * lives in currentPaths and its DST_OUT effect only shows against the strokes BackView draws
     * under it.
     */
    public void invalidatePath(boolean invalidateBackView) {
        if (invalidateBackView) {
            mBackView.invalidate();
        } else if (penStyle == PenStyle.ERASER) {
            mBackView.invalidate();
            return;
        }
        mFrontView.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When drawing is disabled the return value is false, so the gesture is not consumed.
        if (drawEnable) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (onTouchDownListener != null) {
                        onTouchDownListener.onTouchDown();
                    }
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                    // The new path snapshots size, color, opacity and style, so later pen changes
                    // do not alter it.
                    DrawPath drawPath = new DrawPath();
                    drawPath.configure(penSize, penColor, opacity, penStyle);
                    currentPaths.push(drawPath);
                    mFrontView.setPath(drawPath);
                    // Shape styles need no start point here, because their draw methods rewind and
                    // rebuild the whole path from the down point on every event.
                    if (penStyle == PenStyle.ERASER || penStyle == PenStyle.PEN ||
                            penStyle == PenStyle.DASH || penStyle == PenStyle.BLUR)
                        currentPaths.peek().moveTo(lastX, lastY);
                    invalidatePath(false);
                    // Starting a stroke drops the redo history.
                    trashPaths.clear();
                    if (pathStackChanged != null) {
                        pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Shapes are rebuilt from the fixed down point to the current finger position,
                    // so lastX and lastY are not updated for them.
                    if (penStyle == PenStyle.LINE)
                        currentPaths.peek().drawLine(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.RECT)
                        currentPaths.peek().drawRect(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.OVAL)
                        currentPaths.peek().drawOval(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.ARROW)
                        currentPaths.peek().drawArrow(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (Math.abs(motionEvent.getX() - lastX) >= 4 || Math.abs(motionEvent.getY() - lastY) >= 4) {
                        // Moves under 4 px are ignored to skip jitter; otherwise the last point is
                        // the control point and the midpoint is the end, e.g. last (0,0) and event
                        // (10,4) add a curve ending at (5,2), and lastX becomes 10.
                        currentPaths.peek().quadTo(lastX, lastY, (lastX + motionEvent.getX()) / 2, (lastY + motionEvent.getY()) / 2);
                        lastX = motionEvent.getX();
                        lastY = motionEvent.getY();
                    }
                    invalidatePath(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // Up applies the final geometry; a freehand stroke always gets a closing curve
                    // here, even under the 4 px threshold.
                    if (penStyle == PenStyle.LINE)
                        currentPaths.peek().drawLine(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.RECT)
                        currentPaths.peek().drawRect(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.OVAL)
                        currentPaths.peek().drawOval(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else if (penStyle == PenStyle.ARROW)
                        currentPaths.peek().drawArrow(lastX, lastY, motionEvent.getX(), motionEvent.getY());
                    else
                        currentPaths.peek().quadTo(lastX, lastY, (lastX + motionEvent.getX()) / 2, (lastY + motionEvent.getY()) / 2);
                    // The preview is removed and BackView redrawn, since the finished path is
                    // already on currentPaths and is now drawn there.
                    mFrontView.setPath(null);
                    invalidatePath(true);
                    break;
            }
        }
        return drawEnable;
    }

    /**
     * trashPaths must not be empty, otherwise Stack.pop throws EmptyStackException.
     */
    public void redo() {
        DrawPath path = trashPaths.pop();
        currentPaths.add(path);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
        invalidatePath(true);
    }

    /**
     * After this, undo cannot reach earlier strokes; the listener receives 0 and 0.
     */
    public void saveState() {
        lastPaths.addAll(currentPaths);
        currentPaths.clear();
        trashPaths.clear();
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
    }

    public void setDrawEnable(boolean enable) {
        this.drawEnable = enable;
    }

    public void setOnPathStackChanged(PathStackListener listener) {
        this.pathStackChanged = listener;
    }

    public void setPenAlpha(int alpha) {
        this.opacity = alpha;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public void setPenSize(int size) {
        // Sizes are given in dp and stored in pixels via DisplayUtils.dpToPx.
        this.penSize = DisplayUtils.dpToPx(getContext(), size);
    }

    public void setPenStyle(PenStyle penStyle) {
        this.penStyle = penStyle;
    }

    public void undo() {
        // currentPaths must not be empty, otherwise Stack.pop throws EmptyStackException.
        DrawPath path = currentPaths.pop();
        trashPaths.add(path);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
        invalidatePath(true);
    }

    public enum PenStyle {
        ERASER,
        PEN,
        DASH,
        BLUR,
        LINE,
        RECT,
        OVAL,
        ARROW
    }

    /**
     * Draws lastPaths before currentPaths, so each eraser stroke clears only the strokes listed
     * before it.
     */
    public class BackView extends View {

        public BackView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // offscreen layer so the eraser's DST_OUT only clears the drawn strokes
            int save = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            for (DrawPath path : lastPaths) {
                path.draw(canvas, paint);
            }
            for (DrawPath path : currentPaths) {
                path.draw(canvas, paint);
            }
            canvas.restoreToCount(save);
        }
    }

    /**
     * Redraws only the stroke in progress, so a move event does not repaint every committed path.
     */
    public class FrontView extends View {

        private DrawPath path;

        public FrontView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        public void setPath(DrawPath p) {
            this.path = p;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (path != null) {
                path.draw(canvas, paint);
            }
        }
    }

    /**
     * One stroke or shape, plus the pen settings captured when it was started.
     */
    public class DrawPath {

        private Path path;
        private int color;
        private int strokeWidth;
        private int opacity;
        private PenStyle penStyle;
        /**
         * Reused across drawRect and drawOval calls to avoid allocating on every move event.
         */
        private RectF rect;

        DrawPath() {
            this.path = new Path();
        }

        public void moveTo(float x, float y) {
            this.path.moveTo(x, y);
        }

        public void quadTo(float x1, float y1, float x2, float y2) {
            this.path.quadTo(x1, y1, x2, y2);
        }

        /**
         * Eraser strokes are twice the pen width, e.g. 10 px becomes 20 px.
         */
        public void configure(int strokeWidth, int color, int opacity, PenStyle penStyle) {
            this.strokeWidth = strokeWidth;
            if (penStyle == PenStyle.ERASER) {
                this.strokeWidth = this.strokeWidth * 2;
            }
            this.color = color;
            this.opacity = opacity;
            this.penStyle = penStyle;
        }

        /**
         * Sets every Paint property it uses on each call, because the Paint is shared by all paths
         * and both views.
         */
        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            if (penStyle == PenStyle.ERASER) {
                paint.setAlpha(255);
                paint.setXfermode(porterDuffXfermode);
            } else {
                // Opacity maps linearly to alpha, e.g. 50 gives (0.5 × 255) cast to 127.
                paint.setAlpha((int) (((float) opacity / 100) * 255));
                paint.setXfermode(null);
            }
            if (penStyle == PenStyle.DASH) {
                // Dash and gap both equal twice the width, e.g. width 10 draws 20 px on and 20 px
                // off.
                paint.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 2, strokeWidth * 2}, 0));
            } else {
                paint.setPathEffect(null);
            }
            // Blur strokes are drawn twice: a wide blurred halo in the pen color, then a white
            // core at normal width. For width 10 the halo is 40 px wide with blur radius 20.
            if (penStyle == PenStyle.BLUR) {
                paint.setStrokeWidth(strokeWidth * 4);
                paint.setColor(color);
                paint.setMaskFilter(new BlurMaskFilter(strokeWidth * 2, BlurMaskFilter.Blur.NORMAL));
                paint.setAlpha((int) (((float) opacity / 100) * 255));
                canvas.drawPath(path, paint);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.WHITE);
                paint.setMaskFilter(null);
                paint.setAlpha((int) (((float) opacity / 100) * 255));
            }
            // Draws every style once; for blur this is the white core over the halo.
            canvas.drawPath(path, paint);
        }

        public void drawLine(float x1, float y1, float x2, float y2) {
            // Rewinding replaces the previous preview, so each move shows a single line from down
            // point to finger.
            path.rewind();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
        }

        public void drawRect(float x1, float y1, float x2, float y2) {
            path.rewind();
            if (rect == null) {
                rect = new RectF(x1, y1, x2, y2);
            } else {
                rect.set(x1, y1, x2, y2);
            }
            // Corners are rounded with a fixed 3 px radius.
            path.addRoundRect(rect, 3, 3, Path.Direction.CCW);
        }

        public void drawOval(float x1, float y1, float x2, float y2) {
            path.rewind();
            if (rect == null) {
                rect = new RectF(x1, y1, x2, y2);
            } else {
                rect.set(x1, y1, x2, y2);
            }
            path.addOval(rect, Path.Direction.CCW);
        }

        /**
         * The head depends on penSize: arrowLength = penSize and offset = penSize/2, so alpha =
         * atan(0.5) and each head side is √1.25 × penSize, e.g. about 22.36 px for penSize 20. The
         * shaft vector is passed with +alpha and −alpha to ArrowMath.offset, and both results are
         * subtracted from the tip to close a triangle there.
         */
        public void drawArrow(float x1, float y1, float x2, float y2) {
            path.rewind();
            double arrowLength = penSize * 1.0f;
            double offset = penSize / 2f;
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            double alpha = Math.atan(offset / arrowLength);
            double arrowLineLenth = Math.hypot(offset, arrowLength);
            double[] left = ArrowMath.offset(x2 - x1, y2 - y1, alpha, true, arrowLineLenth);
            double[] right = ArrowMath.offset(x2 - x1, y2 - y1, -alpha, true, arrowLineLenth);
            path.moveTo(x2, y2);
            path.lineTo((float) (x2 - right[0]), (float) (y2 - right[1]));
            path.lineTo((float) (x2 - left[0]), (float) (y2 - left[1]));
            path.close();
        }
    }

    /**
     * Called with both stack sizes after each change, e.g. so a caller can enable or disable its
     * undo and redo controls.
     */
    public interface PathStackListener {
        void onPathStackChanged(int currentPathSize, int trashPathSize);
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }
}
