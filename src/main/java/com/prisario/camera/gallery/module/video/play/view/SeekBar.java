/*
 * A touch-driven seek bar view that lies either horizontally or vertically and can draw a scale of
 * lines, a track from a drawable, a thumb with an optional overlay, and a numeric label while it
 * is being touched. setupPosition turns the view size, padding, max and progress into three rects
 * (track, filled part, thumb) that the draw methods read on each frame. Size changes, setMax and
 * every progress change recompute these rects. Touch and programmatic changes both pass through
 * the private setProgress(int, boolean), which clamps the value, recomputes the rects, redraws and
 * notifies the listener.
 */
package com.prisario.camera.gallery.module.video.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

public class SeekBar extends View {
    /**
     * 是否是垂直显示
     */
    private boolean isVertical = false;
    /**
     * 是否绘制刻度
     */
    private boolean drawGraduation = false;
    /**
     * 最大值
     */
    private int mMax = 1000;
    /**
     * 进度值
     */
    private int mProgress = 0;
    /**
     * 背景绘制区域
     */
    private final Rect mBgRect = new Rect();
    /**
     * 进度绘制区域
     */
    private final Rect mProgressRect = new Rect();
    /**
     * 滑块绘制区域
     */
    private final Rect mThumbRect = new Rect();
    /**
     * 触摸移动使用
     */
    private final PointF mLastPoint = new PointF();
    /**
     * 进度绘制高度
     */
    private int mProgressHeight = 0;
    /**
     * 滑块Drawable
     */
    private Drawable mThumbDrawable;
    /**
     * 滑块覆盖层
     */
    private Drawable mThumbOverLay;
    /**
     * 进度条Drawable
     */
    private Drawable mProgressDrawable;
    /**
     * 线画笔
     */
    private Paint mLinePaint;
    /**
     * 文字画笔
     */
    private Paint mTextPaint;
    /**
     * 进度描述文字的数值范围
     */
    private int mDescriptionRangeMin, mDescriptionRangeMax;

    /**
     * Set only by touch down and up through setViewPressed. The isPressed override returns this
     * flag, so the label follows this view's own touch tracking.
     */
    private boolean mPressed;
    /**
     * Only the latest progress animation is kept, so a new one can cancel it first.
     */
    private ObjectAnimator mObjectAnimator;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    /**
     * An unset progress height stays 0 here and is later derived from the view height in
     * setupPosition.
     */
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getResources().obtainAttributes(attrs, R.styleable.SeekBar);
        mThumbDrawable = array.getDrawable(R.styleable.SeekBar_seekThumb);
        mThumbOverLay = array.getDrawable(R.styleable.SeekBar_seekThumbOverlay);
        mProgressDrawable = array.getDrawable(R.styleable.SeekBar_seekProgressDrawable);
        mProgress = array.getInt(R.styleable.SeekBar_seekProgress, mProgress);
        mProgressHeight = array.getDimensionPixelOffset(R.styleable.SeekBar_seekProgressHeight, mProgressHeight);
        mMax = array.getInt(R.styleable.SeekBar_seekMax, mMax);
        isVertical = array.getBoolean(R.styleable.SeekBar_seekVertical, isVertical);
        drawGraduation = array.getBoolean(R.styleable.SeekBar_seekDrawGraduation, drawGraduation);
        array.recycle();
        // Re-applying the current enabled state pushes the matching state set onto the overlay
        // that was just read.
        setEnabled(isEnabled());
        // The thumb and track fall back to built-in drawables when their attributes are missing.
        // The overlay has no fallback and may stay null, which the draw and tint methods check.
        if (mThumbDrawable == null) {
            mThumbDrawable = getContext().getDrawable(R.drawable.video_seek_thumb);
        }
        if (mProgressDrawable == null) {
            mProgressDrawable = getContext().getDrawable(R.drawable.video_seek_progress);
        }
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public Drawable getProgressDrawable() {
        return mProgressDrawable;
    }

    @Override
    public boolean isPressed() {
        return mPressed;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * The order sets the layering: scale lines at the back, the thumb over the track, and the
     * label over everything.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制刻度
        drawGraduation(canvas);

        // 绘制进度条
        drawProgress(canvas);

        // 绘制滑块
        drawThumb(canvas);

        // 绘制文字
        drawText(canvas);
    }

    /**
     * Before the first layout the size is 0, setupPosition returns early and the rects stay empty,
     * so this call is what first places the elements.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        setupPosition(w, h);
    }

    /**
     * Returning false while disabled leaves the event unconsumed. A drag works on deltas from
     * mLastPoint; when a move is smaller than one progress unit, the early return skips updating
     * mLastPoint so small moves add up. Example: track width 2000 px and max 1000 give 0.5 units
     * per pixel, so a 1 px move gives 0 and is kept until the total reaches 2 px. Any other action
     * is consumed without change.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setViewPressed(true);
            calculateDownProgress(event.getX(), event.getY());
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStartTrackingTouch(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!calculateProgress(event.getX() - mLastPoint.x, event.getY() - mLastPoint.y)) {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setViewPressed(false);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onStopTrackingTouch(this);
            }
            return true;
        } else {
            return true;
        }
        // Reached only after a down or a move that changed progress, so up and cancel never move
        // the reference point.
        mLastPoint.set(event.getX(), event.getY());
        return true;
    }

    /**
     * Both values at 0 mean no label; see getText for how progress maps into this range.
     */
    public void setDescriptionRange(int min, int max) {
        mDescriptionRangeMin = min;
        mDescriptionRangeMax = max;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mThumbOverLay != null) {
            mThumbOverLay.setState(enabled ? ENABLED_STATE_SET : EMPTY_STATE_SET);
        }
        super.setEnabled(enabled);
    }

    /**
     * A max below 1 becomes 1000; for example, setMax(0) sets 1000. Lowering max clamps progress
     * directly, and the listener is not called for that clamp.
     */
    public void setMax(int max) {
        if (max < 1) {
            max = 1000;
        }
        if (mMax == max) {
            return;
        }
        mMax = max;
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        setupPosition(getWidth(), getHeight());
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        mOnSeekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Passes notify false, so the equal-value check in the private overload is skipped: it always
     * re-lays, redraws and reports fromUser false.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * ObjectAnimator drives the "progress" property through the public setProgress(int), so each
     * frame reports fromUser false. Any running animation is cancelled even if the clamped target
     * equals the current value, which leaves progress where that animation stopped.
     */
    public void setProgressAnimation(int progress) {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (mProgress == progress) {
            return;
        }
        mObjectAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        mObjectAnimator.setDuration(800);
        mObjectAnimator.start();
    }

    /**
     * The track drawable gets its bounds at draw time, so no relayout is needed here.
     */
    public void setProgressDrawable(Drawable progressDrawable) {
        mProgressDrawable = progressDrawable;
        invalidate();
    }

    /**
     * The thumb size comes from the drawable's aspect ratio in setupPosition, so a new ratio takes
     * effect only on the next size, max or progress change.
     */
    public void setThumb(Drawable thumbDrawable) {
        mThumbDrawable = thumbDrawable;
        invalidate();
    }

    public void setThumbOverlayColor(ColorStateList colorStateList) {
        if (mThumbOverLay != null) {
            // The wrapped drawable replaces the field so later setState calls and draws go to the
            // tinted wrapper.
            mThumbOverLay = DrawableCompat.wrap(mThumbOverLay);
            DrawableCompat.setTintList(mThumbOverLay, colorStateList);
            mThumbOverLay.setState(isEnabled() ? ENABLED_STATE_SET : EMPTY_STATE_SET);
            postInvalidate();
        }
    }

    public void setThumbOverlayKeepEnabledColor(ColorStateList colorStateList) {
        if (mThumbOverLay != null) {
            mThumbOverLay = DrawableCompat.wrap(mThumbOverLay);
            DrawableCompat.setTintList(mThumbOverLay, colorStateList);
            // Applies the enabled state set at this moment, whatever isEnabled() returns.
            mThumbOverLay.setState(ENABLED_STATE_SET);
            postInvalidate();
        }
    }

    /**
     * 计算按下时的进度
     */
    private void calculateDownProgress(float eventX, float eventY) {
        // Horizontally, a tap within 8 px of the thumb's sides leaves progress alone so a drag
        // starts from the current value. Elsewhere it jumps. Example: track left 20, width 400,
        // max 1000, tap at x 120 gives 100/400*1000 = 250. A tap left of the track gives a
        // negative value, which setProgress clamps to 0.
        int progress;
        if (!isVertical && (eventX < mThumbRect.left - 8 || eventX > mThumbRect.right + 8)) {
            progress = (int) ((eventX - mBgRect.left) / (float) mBgRect.width() * mMax);
            setProgress(progress, true);
        } else if (isVertical && (eventY < mThumbRect.top || eventY > mThumbRect.bottom)) {
            // The vertical axis is inverted, so the bottom of the track maps to 0. The track
            // rect already excludes one thumb height.
            progress = (int) ((mBgRect.bottom - eventY) / (float) mBgRect.height() * mMax);
            setProgress(progress, true);
        }
    }

    /**
     * 计算移动的进度，有变化才更新刷新
     */
    private boolean calculateProgress(float eventDx, float eventDy) {
        // The cast truncates toward zero. Example: track width 400, max 1000, dx 3 gives 7.5,
        // which becomes 7. Because mLastPoint then moves on, the half unit is dropped. The
        // vertical delta is negated so that moving up (negative dy) raises progress.
        int dProgress;
        // 计算进度
        if (!isVertical) {
            dProgress = (int) (eventDx * mMax / mBgRect.width());
        } else {
            dProgress = -(int) (eventDy * mMax / mBgRect.height());
        }
        if (dProgress != 0) {
            setProgress(mProgress + dProgress, true);
            return true;
        }
        return false;
    }

    /**
     * 绘制刻度
     */
    private void drawGraduation(Canvas canvas) {
        // Draws 31 lines from the track top to its bottom at height/30 spacing. Indices 0, 5, ...,
        // 30 span the full padded width. The others run from one quarter to three quarters of that
        // width. The paint is created once and reused.
        if (!drawGraduation) {
            return;
        }
        if (mLinePaint == null) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(1);
            mLinePaint.setColor(0xff434347);
        }
        float x1 = getPaddingLeft();
        float x2 = getWidth() - getPaddingRight();
        float x3 = x1 + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
        float x4 = x3 + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float y = mBgRect.top;
        float yGap = mBgRect.height() / 30f;
        for (int i = 0; i < 31; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(x1, y, x2, y, mLinePaint); // 绘制长线
            } else {
                canvas.drawLine(x3, y, x4, y, mLinePaint); // 绘制短线
            }
            y += yGap;
        }
    }

    /**
     * 绘制进度条
     */
    private void drawProgress(Canvas canvas) {
        if (mProgressDrawable == null) {
            return;
        }
        Drawable drawable;
        // A LayerDrawable may provide background and progress layers by id. Without a progress
        // layer, only the background is drawn.
        if (mProgressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) mProgressDrawable;

            Drawable bgDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (bgDrawable != null) {
                bgDrawable.setBounds(mBgRect);
                bgDrawable.draw(canvas);
            }
            drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (drawable == null) {
                return;
            }

            if (!isEnabled()) {
                drawable.setState(EMPTY_STATE_SET);
            } else {
                drawable.setState(ENABLED_STATE_SET);
            }
            // A ClipDrawable spans the whole track and is cut by level (0 to 10000). Example:
            // track width 400, thumb width 40, progress 500 of 1000 gives (400-20)*5000/400 =
            // 4750, or 190 px shown.
            if (drawable instanceof ClipDrawable) {
                drawable.setBounds(mBgRect);
                if (!isVertical) {
                    drawable.setLevel((int) ((mBgRect.width() - mThumbRect.width() / 2) * (mProgress * 10000f / mMax) / mBgRect.width()));
                } else {
                    drawable.setLevel((int) ((mBgRect.height() - mThumbRect.height() / 2) * (mProgress * 10000f / mMax) / mBgRect.height()));
                }
            } else {
                // Other drawables are stretched over mProgressRect, which ends at the thumb
                // centre.
                drawable.setBounds(mProgressRect);
            }
        } else {
            drawable = mProgressDrawable;
            drawable.setBounds(mProgressRect);
        }
        drawable.draw(canvas);
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas) {
        // Drawn only during a touch and only when getText returns a label.
        if (!isPressed()) {
            return;
        }
        String text = getText();
        if (text == null) {
            return;
        }
        float x;
        float y;
        if (mTextPaint == null) {
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(0xffffffff);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Vertically, the label sits 16 px above the thumb, with the full text size used as its
        // height. It is kept at least 8 px below the top padding.
        if (isVertical) {
            float descent = mTextPaint.getTextSize();
            x = getWidth() / 2f;
            float minY = getPaddingTop() + descent / 2 + 8;
            float y2 = Math.max(minY, mThumbRect.top - 16 - descent / 2);
            y = AppUtils.getCenteredTextBaseline(mTextPaint, y2);
        } else {
            // Horizontally, the label sits 16 px right of the thumb, clamped so its right edge
            // stays 8 px inside the right padding.
            float width = mTextPaint.measureText(text);
            float maxX = getWidth() - getPaddingRight() - width / 2 - 8;
            float x2 = Math.min(maxX, mThumbRect.right + 16 + width / 2);
            x = x2;
            y = AppUtils.getCenteredTextBaseline(mTextPaint, getHeight() / 2f);
        }
        canvas.drawText(text, x, y, mTextPaint);
    }

    /**
     * 绘制滑块
     */
    private void drawThumb(Canvas canvas) {
        // The state is reset from isEnabled() on every draw, so it overrides any state set in
        // between. The overlay shares the thumb bounds and is drawn on top.
        if (mThumbDrawable != null) {
            if (!isEnabled()) {
                mThumbDrawable.setState(EMPTY_STATE_SET);
            } else {
                mThumbDrawable.setState(ENABLED_STATE_SET);
            }
            mThumbDrawable.setBounds(mThumbRect);
            mThumbDrawable.draw(canvas);
        }

        if (mThumbOverLay != null) {
            if (!isEnabled()) {
                mThumbOverLay.setState(EMPTY_STATE_SET);
            } else {
                mThumbOverLay.setState(ENABLED_STATE_SET);
            }
            mThumbOverLay.setBounds(mThumbRect);
            mThumbOverLay.draw(canvas);
        }
    }

    /**
     * Maps progress linearly into the description range and truncates toward zero. Example: range
     * -100 to 100, max 1000, progress 750 gives -100 + 0.75*200 = 50, shown as "+50". Progress 0
     * gives "-100". Zero shows without a sign. An empty or inverted range gives no label.
     */
    private String getText() {
        if (mDescriptionRangeMin != 0 || mDescriptionRangeMax != 0) {
            if (mDescriptionRangeMin >= mDescriptionRangeMax) {
                return null;
            }
            int progress = (int) (mDescriptionRangeMin + (float) mProgress / mMax * (mDescriptionRangeMax - mDescriptionRangeMin));
            return progress > 0 ? "+" + progress : String.valueOf(progress);
        }
        return null;
    }

    /**
     * With notify (touch input), a clamped value equal to the current one is dropped. For example,
     * dragging past max gives no repeat callbacks. The listener's fromUser argument is notify.
     */
    private void setProgress(int progress, boolean notify) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (notify && mProgress == progress) {
            return;
        }
        mProgress = progress;
        setupPosition(getWidth(), getHeight());
        invalidate();
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(this, progress, notify);
        }
    }

    /**
     * The redraw is needed because the label appears only while pressed.
     */
    private void setViewPressed(boolean pressed) {
        mPressed = pressed;
        invalidate();
    }

    /**
     * 设置元素的位置
     */
    private void setupPosition(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        if (mProgressHeight == 0) {
            // Derived only once: after this the height is no longer 0, so later size changes keep
            // the first value.
            mProgressHeight = height / 4;
        }

        float rate = 0;
        if (mMax > 0) {
            rate = mProgress / (float) mMax;
        }
        if (!isVertical) {
            int bgHeight = height - getPaddingTop() - getPaddingBottom();
            int thumbWidth = bgHeight;
            if (mThumbDrawable != null) {
                thumbWidth = (int) ((float) mThumbDrawable.getIntrinsicWidth() / mThumbDrawable.getIntrinsicHeight() * bgHeight);
            }
            mBgRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth, mProgressHeight);
            mBgRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (height - mProgressHeight) / 2);

            mProgressRect.set(mBgRect);
            mProgressRect.right = (int) (mBgRect.left + mBgRect.width() * rate);

            mThumbRect.set(0, 0, thumbWidth, bgHeight);
            mThumbRect.offsetTo(mProgressRect.right - thumbWidth / 2, (height - mThumbRect.height()) / 2);
        } else {
            int bgWidth = width - getPaddingLeft() - getPaddingRight();
            int thumbWidth = bgWidth;
            if (mThumbDrawable != null) {
                thumbWidth = (int) ((float) mThumbDrawable.getIntrinsicHeight() / mThumbDrawable.getIntrinsicWidth() * bgWidth);
            }
            mBgRect.set(0, 0, mProgressHeight, height - getPaddingTop() - getPaddingBottom() - thumbWidth);
            mBgRect.offsetTo((width - mProgressHeight) / 2, getPaddingTop() + thumbWidth / 2);

            mProgressRect.set(mBgRect);
            mProgressRect.top = (int) (mBgRect.bottom - mBgRect.height() * rate);

            mThumbRect.set(0, 0, bgWidth, thumbWidth);
            mThumbRect.offsetTo((width - mThumbRect.width()) / 2, mProgressRect.top - thumbWidth / 2);
        }
    }

    /**
     * onStartTrackingTouch fires on touch down and onStopTrackingTouch on up or cancel.
     * onProgressChanged gets fromUser true only for touch-driven changes.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
