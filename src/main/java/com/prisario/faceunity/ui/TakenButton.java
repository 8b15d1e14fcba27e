/*
 * Draws a round shutter button whose look is chosen from three fields: the state (idle, waiting,
 * running), whether it is in record mode, and the white theme flag. onSizeChanged fixes a centered
 * square content area and centers the icon in it. onDraw then paints, in order, the outer ring, a
 * progress arc from the top, a filled inner circle and the state's icon, and skips any layer whose
 * chosen color is transparent. Most setters store their value and invalidate so the next draw
 * picks it up. Touches fade the view's alpha down and back, and clicks may give haptic feedback.
 */
package com.prisario.faceunity.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.prisario.camera.activity.camera.bottom.h;
import com.prisario.camera.activity.camera.overlay.FloatingShutterButton;
import com.prisario.faceunity.ui.rotate.a_2;

public class TakenButton extends View implements a_2 {
    /**
     * Values of mState, where WAITING is 1 and RUNNING is 2; any value other than 0 or 1 is drawn
     * as running because the color and icon lookups fall through to their last branch.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_WAITING = 1;
    private FloatingShutterButton floatingShutterBtn;
    private h mAnimation;
    private int mInnerCircleColor;
    private int mIconSize;
    /**
     * Fraction of the progress arc: onDraw sweeps mProgress * 360 degrees, so 0.5 draws half a
     * ring; it is only visible in the running state, and setState resets it to 0.
     */
    private float mProgress;
    private int mRingColor;
    /**
     * Bounds of the ring and progress arc, reused and recomputed on every onDraw so drawing
     * allocates no new rect.
     */
    private final RectF mRingRectF;
    /**
     * Gap in pixels between the inner edge of the ring and the filled inner circle.
     */
    private float mRingSpace;
    private float mRingWidth;
    /**
     * Multiplier applied to the ring and inner-circle radii in onDraw; the icon is not scaled.
     */
    private float mScale = 1.0f;
    private int mState = 0;
    private boolean mWhiteTheme;
    private boolean mRecordModel;
    /**
     * Largest square that fits inside the padding, centered; set by onSizeChanged and used as the
     * reference for every radius.
     */
    private final Rect mContentRect;
    /**
     * Icon bounds, whose size is fixed at construction and whose position onSizeChanged moves to
     * the content center.
     */
    private final Rect mIconRect;
    private Drawable mTakenIdleIcon;
    private Drawable mTakenWaitingIcon;
    private Drawable mTakenRunningIcon;
    private Drawable mRecordIdleIcon;
    private Drawable mRecordWaitingIcon;
    private Drawable mRecordRunningIcon;
    private Paint mPaint;

    /**
     * Press feedback: startAnim fades alpha from 1.0 to 0.4 over 130 ms on touch down, and endAnim
     * fades it back on up or cancel.
     */
    private ObjectAnimator startAnim;
    private ObjectAnimator endAnim;

    /**
     * 震动反馈
     */
    private boolean vibrationFeedback;


    /**
     * This constructor reads no attributes, so every icon is null and the ring width and icon
     * size stay zero.
     */
    public TakenButton(Context context) {
        super(context);
        setVibrationFeedback(com.prisario.faceunity.a.a_2.a().a("vibration_feedback", false));
        mContentRect = new Rect();
        mIconRect = new Rect();
        mRingRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mRingWidth);
        startAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.4f).setDuration(130);
        endAnim = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 1.0f).setDuration(130);
    }

    public TakenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVibrationFeedback(com.prisario.faceunity.a.a_2.a().a("vibration_feedback", false));
        // Icons and sizes are read by index from the styleable array; an unset icon index leaves
        // that drawable null, and getIcon then yields nothing to draw.
        TypedArray a = context.getResources().obtainAttributes(attrs, com.prisario.camera.a_2.a_3.TakenButton);
        mTakenIdleIcon = loadDrawable(context, a, 6);
        mTakenWaitingIcon = loadDrawable(context, a, 8);
        mTakenRunningIcon = loadDrawable(context, a, 7);

        mRecordIdleIcon = loadDrawable(context, a, 1);
        mRecordWaitingIcon = loadDrawable(context, a, 3);
        mRecordRunningIcon = loadDrawable(context, a, 2);

        // Defaults apply when the attribute is absent: a 48 px icon, a 6 px ring width and a 6 px
        // ring gap, in raw pixels.
        mIconSize = a.getDimensionPixelOffset(0, 48);
        mRingWidth = (float) a.getDimensionPixelOffset(5, 6);
        mRingSpace = (float) a.getDimensionPixelOffset(4, 6);
        a.recycle();
        mContentRect = new Rect();
        mIconRect = new Rect();
        mRingRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width is set once from mRingWidth, so the ring and the progress arc share it.
        mPaint.setStrokeWidth(mRingWidth);
        // Icon size is fixed here; onSizeChanged only offsets this rect and never resizes it.
        mIconRect.set(0, 0, mIconSize, mIconSize);

        startAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.4f).setDuration(130);
        endAnim = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 1.0f).setDuration(130);


    }

    /**
     * Looks up the icon from a table of state by mode; for example, waiting in record mode gives
     * mRecordWaitingIcon. It returns null when that attribute was not set.
     */
    private Drawable getIcon() {
        if (mState == STATE_IDLE)
            return mRecordModel ? mRecordIdleIcon : mTakenIdleIcon;
        else if (mState == STATE_WAITING)
            return mRecordModel ? mRecordWaitingIcon : mTakenWaitingIcon;
        else
            return mRecordModel ? mRecordRunningIcon : mTakenRunningIcon;
    }

    /**
     * Fill of the inner disc from state, theme and mode; TRANSPARENT makes onDraw skip the disc.
     * Idle in the white theme first takes the accent color, then switches to transparent unless in
     * record mode, so only record mode gets a filled disc there.
     */
    private int getInnerCircleColor() {
        int color = Color.TRANSPARENT;
        if (mState == STATE_IDLE) {
            if (mWhiteTheme) {
                color = 0xFFFF75A0;
                if (!mRecordModel)
                    color = Color.TRANSPARENT;
            } else {
                color = mRecordModel ? 0x1AFFFFFF : Color.TRANSPARENT;
            }
        } else {
            if (mState == STATE_WAITING) {
                if (mWhiteTheme) {
                    color = mRecordModel ? 0x1A000000 : 0xFFFF75A0;
                } else {
                    color = mRecordModel ? 0x1AFFFFFF : Color.TRANSPARENT;
                }
            } else {
                if (mWhiteTheme) {
                    color = 0x1A000000;
                } else {
                    color = 0x1AFFFFFF;
                }
            }
        }
        return color;
    }

    /**
     * Only the running state gives the progress arc a color, so idle and waiting never show it,
     * whatever mProgress is.
     */
    private int getProgressColor() {
        if (mState == STATE_IDLE)
            return Color.TRANSPARENT;
        else if (mState == STATE_WAITING)
            return Color.TRANSPARENT;
        else
            return 0xFFFF75A0;
    }

    /**
     * Outer ring color: on the dark theme, idle and waiting are white in both modes, and running
     * uses a color with alpha 0x1A on either theme.
     */
    private int getRingColor() {
        int color = Color.WHITE;
        if (mState == STATE_IDLE) {
            if (mWhiteTheme) {
                color = 0xFFFF75A0;
            } else {
                color = mRecordModel ? Color.WHITE : Color.WHITE;
            }
        } else {
            if (mState == STATE_WAITING) {
                if (mWhiteTheme) {
                    color = mRecordModel ? 0x1A000000 : 0xFFFF75A0;
                } else {
                    color = mRecordModel ? Color.WHITE : Color.WHITE;
                }
            } else {
                if (mWhiteTheme) {
                    color = 0x1A000000;
                } else {
                    color = 0x1AFFFFFF;
                }
            }
        }
        return color;
    }

    /**
     * Returns null when the attribute is unset, detected through the -1 default passed to
     * getResourceId.
     */
    private Drawable loadDrawable(Context context, TypedArray a, int resId) {
        int res = a.getResourceId(resId, -1);
        if (res != -1) {
            return androidx.appcompat.a.a.a_2.b(context, res);
        }
        return null;
    }

    /**
     * The bound button receives later setVibrationFeedback calls and is handed to the helper
     * created in setLocation; binding does not copy the current vibration flag to it.
     */
    public void bindFloatingBtn(FloatingShutterButton floatingShutterBtn) {
        this.floatingShutterBtn = floatingShutterBtn;
    }

    public int getState() {
        return this.mState;
    }

    public boolean isRecordModel() {
        return this.mRecordModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        int cx = this.mContentRect.centerX();
        int cy = this.mContentRect.centerY();
        int ringColor = getRingColor();
        // Ring radius is half the content width minus half the stroke, so the stroke's outer edge
        // meets the content edge, less 0.5 px. Example: 120 px content and a 6 px stroke give 60 -
        // 3 - 0.5 = 56.5, then times mScale.
        float radius = ((((float) this.mContentRect.width()) / 2.0f) - (this.mRingWidth / 2.0f)) - 0.5f;
        radius *= this.mScale;
        this.mRingRectF.set(0.0f, 0.0f, 2.0f * radius, 2.0f * radius);
        // Sizes the rect to the diameter first, then moves it so its center sits on the content
        // center.
        this.mRingRectF.offsetTo(((float) cx) - radius, ((float) cy) - radius);
        if (ringColor != Color.TRANSPARENT) {
            this.mPaint.setColor(ringColor);
            this.mPaint.setStyle(Style.STROKE);
            // A start angle of -90 is twelve o'clock; the ring and the progress arc both start
            // there, so progress grows clockwise from the top.
            canvas.drawArc(this.mRingRectF, -90.0f, 360.0f, false, this.mPaint);
        }
        color = getProgressColor();
        if (color != Color.TRANSPARENT) {
            this.mPaint.setColor(color);
            this.mPaint.setStyle(Style.STROKE);
            // Drawn after the ring so the arc covers it.
            canvas.drawArc(this.mRingRectF, -90.0f, this.mProgress * 360.0f, false, this.mPaint);
        }
        color = getInnerCircleColor();
        if (color != Color.TRANSPARENT) {
            this.mPaint.setColor(color);
            this.mPaint.setStyle(Style.FILL);
            // Inner disc radius leaves the whole ring width plus mRingSpace free: with 120 px
            // content, width 6 and space 6, it is (60 - 6 - 6 - 0.5) * mScale = 47.5 at scale 1.
            canvas.drawCircle((float) cx, (float) cy, ((((((float) this.mContentRect.width()) / 2.0f) - this.mRingWidth) - this.mRingSpace) - 0.5f) * this.mScale, this.mPaint);
        }
        Drawable icon = getIcon();
        if (icon != null) {
            icon.setBounds(this.mIconRect);
            icon.draw(canvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Content side is the smaller padded dimension, with the spare length on the longer axis
        // split evenly. Example: 200x150 with no padding gives a 150 side at left 25, top 0.
        int contentWidth = ((w - getPaddingLeft()) - getPaddingRight());
        int contentHeight = ((h - getPaddingTop()) - getPaddingBottom());
        int contentLength = Math.min(contentWidth, contentHeight);
        this.mContentRect.set(0, 0, contentLength, contentLength);
        this.mContentRect.offsetTo(getPaddingLeft() + ((contentWidth - contentLength) / 2), getPaddingTop() + ((contentHeight - contentLength) / 2));
        // Centers the fixed-size icon in the content square; with a 150 square at (25,0) and a 48
        // px icon, the icon's left is 25 + 51 = 76 and its top is 51.
        this.mIconRect.offsetTo(this.mContentRect.left + ((this.mContentRect.width() - this.mIconRect.width()) / 2), this.mContentRect.top + ((this.mContentRect.height() - this.mIconRect.height()) / 2));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ending the opposite animator first keeps the two alpha animations from running together;
        // end() jumps it to its final value before the new one starts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (endAnim.isRunning()){
                endAnim.end();
            }
            startAnim.start();
        }else  if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (startAnim.isRunning()){
                startAnim.end();
            }
            endAnim.start();
        }
        // Click detection, and so performClick, still goes through the base View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // FLAG_IGNORE_GLOBAL_SETTING plays the vibration even when the system haptic setting is
        // off, so only vibrationFeedback decides.
        if (vibrationFeedback) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return super.performClick();
    }

    public void setLocation(final int[] locations, final boolean action) {
        // Runs later from the view's message queue; the helper is created on first use with
        // whichever floating button is bound at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAnimation == null) {
                    mAnimation = new h(TakenButton.this, floatingShutterBtn);
                }
                mAnimation.a(locations, action);
            }
        });
    }

    public void setProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    public void setRecordModel(boolean recordModel) {
        this.mRecordModel = recordModel;
        invalidate();
    }

    public void setScale(float scale) {
        this.mScale = scale;
        invalidate();
    }

    public void setState(int state) {
        this.mState = state;
        // Changing state clears progress so a new run starts its arc from zero.
        this.mProgress = 0.0f;
        invalidate();
    }

    public void setVibrationFeedback(boolean vibrationFeedback) {
        this.vibrationFeedback = vibrationFeedback;
        // The constructors call this before any button can be bound, so there it only sets this
        // view's flag.
        if (floatingShutterBtn != null) {
            floatingShutterBtn.setVibrationFeedback(vibrationFeedback);
        }
    }

    public void setWhiteTheme(boolean whiteTheme) {
        this.mWhiteTheme = whiteTheme;
        invalidate();
    }

    @Override
    public void uiRotate(int angle, boolean animation) {
        // Animated rotation takes the short way round by wrapping the difference to the current
        // rotation into about ±181 degrees. Example: current 270 and target 0 give -270, which is
        // wrapped to +90.
        float uiRotation = (float) angle;
        if (animation) {
            float delta = (uiRotation - getRotation());
            if (delta > 181) {
                delta -= 360;
            } else if (delta < -181) {
                delta += 360;
            }
            animate().rotationBy(delta).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            return;
        }
        setRotation(uiRotation);
    }
}
