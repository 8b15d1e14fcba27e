package com.prisario.photoeditor.photoeditor.view.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws strokes over a photo. The photo is fitted and centred in the view; strokes live in photo
 * pixels on a transparent layer above it (so the eraser uncovers the photo), can be undone and
 * redone, and save() hands the listener the photo with the layer drawn in.
 */
public class DoodleView extends View implements DoodleCanvas {
    private final Bitmap mBitmap;
    private final Bitmap mLayer;
    private Bitmap mWorkLayer;
    private final DoodleListener mListener;
    private DoodleTouchListener mDefaultDetector;
    private DoodleStackListener mStackListener;
    private TouchDownListener mTouchDownListener;

    private com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen mPen = DoodlePen.BRUSH;
    private DoodleShape mShape = DoodleShape.HAND_WRITE;
    private DoodleColor mColor = new DoodleColor(Color.RED);
    private float mSize = -1;

    private final List<DoodlePath> mItems = new ArrayList<>();
    private final List<DoodlePath> mRedoItems = new ArrayList<>();
    private DoodlePath mCurrent;

    private float mFitScale;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mReady;
    private boolean mTouching;
    private float mTouchX;
    private float mTouchY;

    /**
     * @param copyBitmap true keeps an own ARGB_8888 copy of the photo, so the view stays valid when the
     *                   caller recycles or reuses its bitmap; false shares the caller's bitmap (the photo
     *                   itself is never drawn on: strokes go to the layer)
     * @param detector   the touch detector used until setDefaultTouchDetector; may be null
     */
    public DoodleView(Context context, Bitmap bitmap, boolean copyBitmap, DoodleListener listener,
                      DoodleTouchListener detector) {
        super(context);
        mBitmap = copyBitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        mLayer = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mListener = listener;
        mDefaultDetector = detector;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        mFitScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        mOffsetX = (w - mBitmap.getWidth() * mFitScale) / 2;
        mOffsetY = (h - mBitmap.getHeight() * mFitScale) / 2;
        if (!mReady) {
            mReady = true;
            if (mSize < 0) {
                mSize = 4 * getUnitSize();
            }
            if (mListener != null) {
                mListener.onCanvasReady(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mFitScale, mFitScale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (mCurrent != null && mCurrent.getPen() == DoodlePen.ERASER) {
            // The eraser clears pixels: it works on a copy of the layer, never on the view's canvas.
            if (mWorkLayer == null) {
                mWorkLayer = Bitmap.createBitmap(mLayer.getWidth(), mLayer.getHeight(), Bitmap.Config.ARGB_8888);
            }
            mWorkLayer.eraseColor(Color.TRANSPARENT);
            Canvas work = new Canvas(mWorkLayer);
            work.drawBitmap(mLayer, 0, 0, null);
            mCurrent.draw(work);
            canvas.drawBitmap(mWorkLayer, 0, 0, null);
        } else {
            canvas.drawBitmap(mLayer, 0, 0, null);
            if (mCurrent != null) {
                mCurrent.draw(canvas);
            }
        }
        for (DoodlePath item : mItems) {
            item.drawFrame(canvas);
        }
        canvas.restoreToCount(count);
        if (mTouching) {
            count = canvas.save();
            canvas.translate(mTouchX, mTouchY);
            mPen.draw(canvas, this);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mTouchDownListener != null) {
            mTouchDownListener.OnTouchDown();
        }
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        mTouchX = event.getX();
        mTouchY = event.getY();
        if (mDefaultDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = mDefaultDetector.onTouchEvent(event);
        invalidate();
        return handled;
    }

    /** View x to photo x. */
    public float toX(float x) {
        return (x - mOffsetX) / mFitScale;
    }

    /** View y to photo y. */
    public float toY(float y) {
        return (y - mOffsetY) / mFitScale;
    }

    /** Starts a stroke at photo point (x, y) with the current pen, shape, colour and size. */
    public void beginStroke(float x, float y) {
        mCurrent = new DoodlePath(this, x, y);
        invalidate();
    }

    public void continueStroke(float x, float y) {
        if (mCurrent != null) {
            mCurrent.moveTo(x, y);
            invalidate();
        }
    }

    /** Commits the stroke in progress: it joins the undo stack and a new stroke empties redo. */
    public void endStroke() {
        if (mCurrent == null) {
            return;
        }
        mItems.add(mCurrent);
        mCurrent.draw(new Canvas(mLayer));
        mCurrent = null;
        mRedoItems.clear();
        notifyStack();
        invalidate();
    }

    /** Strokes in drawing order; the last is on top. */
    public List<DoodlePath> getItems() {
        return mItems;
    }

    public boolean undo() {
        if (mItems.isEmpty()) {
            return false;
        }
        mRedoItems.add(mItems.remove(mItems.size() - 1));
        refresh();
        notifyStack();
        return true;
    }

    public boolean redo() {
        if (mRedoItems.isEmpty()) {
            return false;
        }
        DoodlePath item = mRedoItems.remove(mRedoItems.size() - 1);
        mItems.add(item);
        item.draw(new Canvas(mLayer));
        invalidate();
        notifyStack();
        return true;
    }

    /** Hands the listener a new bitmap: the photo with every stroke drawn in. */
    public void save() {
        Bitmap result = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(mLayer, 0, 0, null);
        if (mListener != null) {
            mListener.onDoodleSaved(this, result, null);
        }
    }

    private void notifyStack() {
        if (mStackListener != null) {
            mStackListener.onStackChanged(mItems.size(), mRedoItems.size());
        }
    }

    /** Redraws the layer from the strokes (after undo or after a stroke was moved or recoloured). */
    @Override
    public void refresh() {
        mLayer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mLayer);
        for (DoodlePath item : mItems) {
            item.draw(canvas);
        }
        invalidate();
    }

    @Override
    public void setSize(float size) {
        mSize = size;
    }

    /** Stroke width in photo pixels. */
    @Override
    public float getSize() {
        return mSize;
    }

    /** The photo under the doodle (without strokes). */
    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen getPen() {
        return mPen;
    }

    public void setPen(com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen pen) {
        mPen = pen;
    }

    @Override
    public DoodleColor getColor() {
        return mColor;
    }

    public void setColor(DoodleColor color) {
        mColor = color;
    }

    @Override
    public DoodleShape getShape() {
        return mShape;
    }

    public void setShape(DoodleShape shape) {
        mShape = shape;
    }

    /** One dp on screen in photo pixels, so pen sizes look alike whatever the photo's resolution. */
    @Override
    public float getUnitSize() {
        float density = getResources().getDisplayMetrics().density;
        return mFitScale > 0 ? density / mFitScale : density;
    }

    /** View pixels per photo pixel. */
    @Override
    public float getDoodleScale() {
        return mFitScale > 0 ? mFitScale : 1;
    }

    public void setDefaultTouchDetector(DoodleTouchListener detector) {
        mDefaultDetector = detector;
    }

    public void setOnStackChangedListener(DoodleStackListener listener) {
        mStackListener = listener;
    }

    public void setOnTouchDownListener(TouchDownListener listener) {
        mTouchDownListener = listener;
    }
}
