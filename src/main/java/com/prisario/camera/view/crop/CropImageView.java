package com.prisario.camera.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.io.OutputStream;

/**
 * The crop view of the camera's crop screens (CropFragment, CropActivity): shows a bitmap fitted in
 * the view with a movable crop window over it. The window is kept in bitmap pixels; it has a free
 * or a fixed aspect ratio, can be set to a size in pixels, and the image can be rotated and flipped.
 * The result is the window's part of the (rotated/flipped) bitmap, as a bitmap or saved to a Uri.
 */
public class CropImageView extends View {

    /** Smallest crop result side in pixels (smaller only when the image itself is smaller). */
    private static final int MIN_CROP_RESULT_SIZE = 40;

    private static final int HANDLE_NONE = 0, HANDLE_MOVE = 1;
    private static final int EDGE_LEFT = 2, EDGE_TOP = 4, EDGE_RIGHT = 8, EDGE_BOTTOM = 16;

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnCropWindowSizeChangeListener {
        /** The crop window's size in bitmap pixels. */
        void onCropWindowSizeChanged(int width, int height);
    }

    /** The outcome of an async crop: the bitmap (crop) or the Uri written (save), the crop rect, an error. */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final Rect cropSize;

        CropResult(Bitmap bitmap, Uri uri, Exception error, Rect cropSize) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropSize = cropSize;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        /** The crop window in pixels of the rotated/flipped image. */
        public Rect getCropSize() {
            return cropSize;
        }
    }

    private Bitmap mBitmap;
    /** The crop window in bitmap pixels. */
    private final RectF mCropRect = new RectF();
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1, mAspectRatioY = 1;

    private final Matrix mImageMatrix = new Matrix();
    private final Matrix mInverseMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidePaint = new Paint();
    private final RectF mViewCrop = new RectF();
    private final float mTouchSlop;
    private final float mPadding;

    private int mHandle = HANDLE_NONE;
    private float mLastX, mLastY;

    private OnCropImageCompleteListener mCompleteListener;
    private OnCropWindowSizeChangeListener mSizeListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mPadding = 16 * density;
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mGuidePaint.setColor(0x88FFFFFF);
        mGuidePaint.setStrokeWidth(density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void setOnCropWindowSizeChangeListener(OnCropWindowSizeChangeListener listener) {
        mSizeListener = listener;
    }

    /** Shows the bitmap; the window starts over the whole image (or the largest one of the fixed ratio). */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            mCropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (mFixAspectRatio) {
                applyAspectRatio();
            }
        }
        onImageChanged();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public boolean isFixAspectRatio() {
        return mFixAspectRatio;
    }

    /** A fixed ratio shapes the window to the current aspect ratio; free lets each edge move alone. */
    public void setFixedAspectRatio(boolean fixed) {
        mFixAspectRatio = fixed;
        if (fixed) {
            applyAspectRatio();
            onCropWindowChanged();
        }
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(mAspectRatioX, mAspectRatioY);
    }

    /** Fixes the window to x:y, the largest such window centred in the image. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mFixAspectRatio = true;
        applyAspectRatio();
        onCropWindowChanged();
    }

    /** Sets the window to width x height bitmap pixels about its current centre, kept inside the image. */
    public void setCropFreeSize(int width, int height) {
        if (mBitmap == null) {
            return;
        }
        float w = Math.max(getMinCropResultWidth(), Math.min(width, mBitmap.getWidth()));
        float h = Math.max(getMinCropResultHeight(), Math.min(height, mBitmap.getHeight()));
        float left = clamp(mCropRect.centerX() - w / 2, 0, mBitmap.getWidth() - w);
        float top = clamp(mCropRect.centerY() - h / 2, 0, mBitmap.getHeight() - h);
        mCropRect.set(left, top, left + w, top + h);
        onCropWindowChanged();
    }

    public int getMinCropResultWidth() {
        return mBitmap == null ? MIN_CROP_RESULT_SIZE : Math.min(MIN_CROP_RESULT_SIZE, mBitmap.getWidth());
    }

    public int getMinCropResultHeight() {
        return mBitmap == null ? MIN_CROP_RESULT_SIZE : Math.min(MIN_CROP_RESULT_SIZE, mBitmap.getHeight());
    }

    /** The crop window in pixels of the shown (rotated/flipped) image. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        mCropRect.round(rect);
        if (mBitmap != null) {
            rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        return rect;
    }

    /** Rotates the image clockwise by degrees (a multiple of 90); the window turns with it. */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transformImage(matrix);
    }

    public void flipImageHorizontally() {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transformImage(matrix);
    }

    public void flipImageVertically() {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transformImage(matrix);
    }

    /** The window's part of the image, or null without an image. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect rect = getCropRect();
        if (rect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** Crops on a pool thread; the listener gets the result on the main thread. */
    public void getCroppedImageAsync() {
        final Bitmap source = mBitmap;
        final Rect rect = getCropRect();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                Exception error = null;
                try {
                    if (source != null && !rect.isEmpty()) {
                        result = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    }
                } catch (RuntimeException e) {
                    error = e;
                }
                deliver(new CropResult(result, null, error, rect));
            }
        });
    }

    /** Crops on a pool thread and writes a JPEG to the Uri; the listener gets the result on the main thread. */
    public void saveCroppedImageAsync(final Uri uri) {
        final Bitmap source = mBitmap;
        final Rect rect = getCropRect();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
                    Bitmap result = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                    result.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (Exception e) {
                    error = e;
                }
                deliver(new CropResult(null, uri, error, rect));
            }
        });
    }

    private void deliver(final CropResult result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCompleteListener != null) {
                    mCompleteListener.onCropImageComplete(CropImageView.this, result);
                }
            }
        });
    }

    /** Applies the matrix to the image and maps the window through it, so it covers the same part. */
    private void transformImage(Matrix matrix) {
        if (mBitmap == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        matrix.mapRect(mCropRect);
        mCropRect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (mFixAspectRatio) {
            applyAspectRatio();
        }
        onImageChanged();
    }

    /** The largest window of the fixed ratio that fits in the image, centred. */
    private void applyAspectRatio() {
        if (mBitmap == null) {
            return;
        }
        float ratio = mAspectRatioX / (float) mAspectRatioY;
        float w = mBitmap.getWidth();
        float h = w / ratio;
        if (h > mBitmap.getHeight()) {
            h = mBitmap.getHeight();
            w = h * ratio;
        }
        float left = (mBitmap.getWidth() - w) / 2;
        float top = (mBitmap.getHeight() - h) / 2;
        mCropRect.set(left, top, left + w, top + h);
    }

    private void onImageChanged() {
        updateMatrix();
        onCropWindowChanged();
    }

    private void onCropWindowChanged() {
        invalidate();
        if (mSizeListener != null && mBitmap != null) {
            Rect rect = getCropRect();
            mSizeListener.onCropWindowSizeChanged(rect.width(), rect.height());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the image in the view, centred, inside a padding that leaves room for the handles. */
    private void updateMatrix() {
        mImageMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            RectF dst = new RectF(mPadding, mPadding, getWidth() - mPadding, getHeight() - mPadding);
            mImageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageMatrix.invert(mInverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);
        mImageMatrix.mapRect(mViewCrop, mCropRect);
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mImageMatrix.mapRect(image);
        RectF c = mViewCrop;
        canvas.drawRect(image.left, image.top, image.right, c.top, mDimPaint);
        canvas.drawRect(image.left, c.bottom, image.right, image.bottom, mDimPaint);
        canvas.drawRect(image.left, c.top, c.left, c.bottom, mDimPaint);
        canvas.drawRect(c.right, c.top, image.right, c.bottom, mDimPaint);
        for (int i = 1; i < 3; i++) {
            float x = c.left + c.width() * i / 3;
            float y = c.top + c.height() * i / 3;
            canvas.drawLine(x, c.top, x, c.bottom, mGuidePaint);
            canvas.drawLine(c.left, y, c.right, y, mGuidePaint);
        }
        canvas.drawRect(c, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mImageMatrix.mapRect(mViewCrop, mCropRect);
                mHandle = findHandle(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                return mHandle != HANDLE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mHandle != HANDLE_NONE) {
                    float scale = mInverseMatrix.mapRadius(1f);
                    moveHandle((event.getX() - mLastX) * scale, (event.getY() - mLastY) * scale);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    onCropWindowChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle = HANDLE_NONE;
                return true;
        }
        return false;
    }

    /** Edges near the touch (within the slop) are grabbed; inside the window moves it. */
    private int findHandle(float x, float y) {
        RectF c = mViewCrop;
        if (x < c.left - mTouchSlop || x > c.right + mTouchSlop || y < c.top - mTouchSlop || y > c.bottom + mTouchSlop) {
            return HANDLE_NONE;
        }
        int handle = 0;
        if (Math.abs(x - c.left) < mTouchSlop) handle |= EDGE_LEFT;
        else if (Math.abs(x - c.right) < mTouchSlop) handle |= EDGE_RIGHT;
        if (Math.abs(y - c.top) < mTouchSlop) handle |= EDGE_TOP;
        else if (Math.abs(y - c.bottom) < mTouchSlop) handle |= EDGE_BOTTOM;
        return handle == 0 ? HANDLE_MOVE : handle;
    }

    /** Moves the grabbed edges (or the whole window) by dx, dy bitmap pixels, inside the image. */
    private void moveHandle(float dx, float dy) {
        float imageW = mBitmap.getWidth(), imageH = mBitmap.getHeight();
        RectF r = mCropRect;
        if (mHandle == HANDLE_MOVE) {
            r.offsetTo(clamp(r.left + dx, 0, imageW - r.width()), clamp(r.top + dy, 0, imageH - r.height()));
            return;
        }
        float minW = getMinCropResultWidth(), minH = getMinCropResultHeight();
        if ((mHandle & EDGE_LEFT) != 0) r.left = clamp(r.left + dx, 0, r.right - minW);
        if ((mHandle & EDGE_RIGHT) != 0) r.right = clamp(r.right + dx, r.left + minW, imageW);
        if ((mHandle & EDGE_TOP) != 0) r.top = clamp(r.top + dy, 0, r.bottom - minH);
        if ((mHandle & EDGE_BOTTOM) != 0) r.bottom = clamp(r.bottom + dy, r.top + minH, imageH);
        if (mFixAspectRatio) {
            keepAspectRatio();
        }
    }

    /** After an edge drag with a fixed ratio: the height follows the width, then both shrink to fit the image. */
    private void keepAspectRatio() {
        float ratio = mAspectRatioX / (float) mAspectRatioY;
        RectF r = mCropRect;
        boolean vertical = (mHandle & (EDGE_LEFT | EDGE_RIGHT)) == 0;
        float w = vertical ? r.height() * ratio : r.width();
        float h = w / ratio;
        float maxW = (mHandle & EDGE_LEFT) != 0 ? r.right : (mHandle & EDGE_RIGHT) != 0 ? mBitmap.getWidth() - r.left : mBitmap.getWidth();
        float maxH = (mHandle & EDGE_TOP) != 0 ? r.bottom : mBitmap.getHeight() - r.top;
        if (w > maxW) {
            w = maxW;
            h = w / ratio;
        }
        if (h > maxH) {
            h = maxH;
            w = h * ratio;
        }
        float left = (mHandle & EDGE_LEFT) != 0 ? r.right - w : vertical ? clamp(r.centerX() - w / 2, 0, mBitmap.getWidth() - w) : r.left;
        float top = (mHandle & EDGE_TOP) != 0 ? r.bottom - h : r.top;
        r.set(left, top, left + w, top + h);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
