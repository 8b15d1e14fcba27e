/*
 * Adds a draggable fast-scroll thumb, a jump-to-end icon and a group-name bubble on top of a
 * RecyclerView's children. init reads styled attributes and builds the paint, drawables and a 150
 * ms fade animator, and onLayout places the two jump-icon rects. dispatchDraw calls drawRange
 * after the children; drawRange positions the thumb from yScrollOffset and caches its bounds in
 * mRangeRectf. On ACTION_DOWN, onInterceptTouchEvent hit-tests those cached bounds and the icon
 * rects, and onTouchEvent turns thumb drags into scrollBy calls. All overlay drawables share
 * iconAlpha, which showScrollBar raises and the animator lowers through setIconAlpha.
 */
package com.android.camera.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.f3;
import android.support.v7.widget.y3;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.android.camera.Styleables;
import com.android.camera.gallery.util.GalleryConfig;

import base.common.util.AppUtils;
import photo.filter.selfie.beauty.camera.R;

public class FastBarRecyclerView extends RecyclerView {
    /**
     * Animates the IconAlpha property from 255 to 0, reaching setIconAlpha by reflection through
     * that property name.
     */
    Animator autoHideAnimator;
    /**
     * Posted after iconHideDelayed ms by showScrollBar and when a touch ends, and removed whenever
     * the thumb is grabbed. Each post is preceded by removeCallbacks, so only the latest one is
     * pending.
     */
    private Runnable autoHideDelayed = new AutoHideRunnable(this);
    private boolean alwayScrollToTop;
    private int fastIconSize;
    private int fastIconPadding;
    private Drawable toastBg;
    private Drawable fastScrollBottomIcon;
    private Paint mTextPaint;
    private Rect mTextRectf;
    private float lastTouchY = 0.f;
    private Drawable scrollBarIcon;
    private int scrollBarWidth;
    private Drawable fastScrollTopIcon;
    private int iconHideDelayed;
    private Rect mFastTopRect, mFastBottomRect;
    private RectF mRangeRectf;
    float contentHeight;
    int scrollBarHeight;
    String groupName;
    private int textColor;
    /**
     * Measured height from the last layout. It is zero before the first layout, and in that case
     * showScrollBar does nothing.
     */
    int visualHeight;
    private int iconAlpha;
    private boolean fastScrollVisibility = true;
    /**
     * Set by an ACTION_DOWN on the visible thumb and cleared on ACTION_UP or ACTION_CANCEL. While
     * it is set, moves scroll the list by thumb distance and the bubble is drawn.
     */
    boolean isThumbPress;
    /**
     * Not assigned in this class. drawRange and the touch checks treat 0 as the top end of the
     * thumb's track and visualHeight - scrollBarHeight as its bottom end.
     */
    float yScrollOffset = 0.0f;
    GroupNameProvider panelGetter;
    private y3 onScrollListener = new FastBarScrollListener(this);

    /**
     * Places the bubble left of the thumb, vertically centred on it. Example with scrollBarWidth
     * 34, padding 24 px, a 100 px label and thumb left at 900: right = 900 - 17 = 883, left = 883
     * - 100 - 48 = 735. Note that scrollBarWidth / 2 is integer division.
     */
    private void calculateTextRect() {
        final int padding = AppUtils.dpToPx(getContext(), 12);
        final int textPadding = AppUtils.dpToPx(getContext(), 8);
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName) - padding * 2);

        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2f - textPadding);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2f + textPadding);
    }

    private void drawRange(Canvas canvas) {
        // Nothing is drawn while fast scrolling is hidden.
        if (canvas == null || scrollBarIcon == null || !fastScrollVisibility) {
            return;
        }

        Drawable bottomIcon;

        // The thumb hugs the right edge. Its bounds are copied into mRangeRectf so
        // onInterceptTouchEvent can hit-test the thumb where it was last drawn.
        scrollBarIcon.setBounds(getWidth() - scrollBarWidth, (int) yScrollOffset, getWidth(), (int) (yScrollOffset + scrollBarHeight));
        mRangeRectf.set(scrollBarIcon.getBounds());
        scrollBarIcon.setAlpha(iconAlpha);
        scrollBarIcon.draw(canvas);

        // showBottomIcon and showTopIcon are exact complements, so at most one jump icon is drawn.
        // The bottom icon shows while the thumb is short of its track's end; the top icon shows
        // once the thumb has left 0.
        if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
            fastScrollBottomIcon.setBounds(mFastBottomRect);
            fastScrollBottomIcon.setAlpha(iconAlpha);
            bottomIcon = fastScrollBottomIcon;
        } else if (showTopIcon() && yScrollOffset > 0) {
            fastScrollTopIcon.setBounds(mFastTopRect);
            fastScrollTopIcon.setAlpha(iconAlpha);
            bottomIcon = fastScrollTopIcon;
        } else {
            bottomIcon = null;
        }

        if (bottomIcon != null) {
            bottomIcon.draw(canvas);
        }

        // The bubble appears only during a thumb drag with a non-empty group name.
        if (!TextUtils.isEmpty(groupName) && isThumbPress) {
            calculateTextRect();

            //画背景
            toastBg.setBounds(mTextRectf);
            toastBg.draw(canvas);

            //画文字
            mTextPaint.setColor(textColor);
            // mTextPaint is centre-aligned, so centerX is the text's middle. The baseline is
            // derived from the rect's vertical centre.
            canvas.drawText(groupName, mTextRectf.centerX(), AppUtils.getTextBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
        }
    }

    /**
     * Shared by both attribute constructors. The one-argument constructor reaches this with null
     * attrs, so every attribute takes its default.
     */
    private void init(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        mRangeRectf = new RectF();
        mTextRectf = new Rect();
        mFastTopRect = new Rect();
        mFastBottomRect = new Rect();
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.FastBarRecyclerView);
        scrollBarWidth = ta.getInteger(7, AppUtils.dpToPx(getContext(), 34));
        scrollBarHeight = ta.getInteger(4, AppUtils.dpToPx(getContext(), 48));
        scrollBarIcon = ta.getDrawable(5);
        fastScrollTopIcon = ta.getDrawable(3);
        fastScrollBottomIcon = ta.getDrawable(1);
        fastScrollBottomIcon = ta.getDrawable(1);
        fastIconSize = ta.getInt(2, AppUtils.dpToPx(getContext(), 36));
        iconHideDelayed = ta.getInteger(6, 1500);

        float textSize = ta.getFloat(10, getResources().getDimension(R.dimen.font_size_middle));
        textColor = ta.getColor(9, getResources().getColor(R.color.fonts_black_color));
        toastBg = ta.getDrawable(8);

        alwayScrollToTop = ta.getBoolean(0, false);

        // Recycled only after every attribute has been read; ta is not used below this point.
        ta.recycle();

        addOnScrollListener(onScrollListener);

        // Each drawable the attributes did not supply is replaced by a.b.f.c.a.b_2.c applied to a
        // bundled resource.
        if (scrollBarIcon == null) {
            scrollBarIcon = a.b.f.c.a.b_2.c(getContext(), R.drawable.scroll_bar_thumb);
        }

        if (fastScrollTopIcon == null) {
            fastScrollTopIcon = a.b.f.c.a.b_2.c(getContext(), R.drawable.fast_scroll_top);
        }

        if (fastScrollBottomIcon == null) {
            fastScrollBottomIcon = a.b.f.c.a.b_2.c(getContext(), R.drawable.fast_scroll_bottom);
        }

        if (toastBg == null) {
            toastBg = a.b.f.c.a.b_2.c(getContext(), R.drawable.scroll_toast_bg);
        }

        // Fades the overlay from opaque to invisible in 150 ms at a constant rate.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150);

        autoHideAnimator.addListener(new AutoHideAnimatorListener(this));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);

        fastIconPadding = AppUtils.dpToPx(getContext(), 8);

    }

    private boolean showBottomIcon() {
        // Bottom needs the global flag on and alwayScrollToTop off; every other combination
        // selects the top icon.
        return GalleryConfig.bottomIconEnabled && !alwayScrollToTop;
    }

    final void showScrollBar() {
        // Acts only after a layout and only when content is taller than the viewport. Each call
        // restarts the countdown, so repeated calls keep the bar visible until iconHideDelayed ms
        // pass without one.
        if (visualHeight > 0 && contentHeight > visualHeight) {
            setIconAlpha(255);
            removeCallbacks(autoHideDelayed);
            postDelayed(autoHideDelayed, iconHideDelayed);
        }
    }

    private boolean showTopIcon() {
        return alwayScrollToTop || !GalleryConfig.bottomIconEnabled;
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // Children are drawn first so the overlay sits above them.
        super.dispatchDraw(c);
        drawRange(c);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN is inspected here. lastTouchY is recorded on every down, so the first
        // ACTION_MOVE delta is measured from it.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
            // A fully faded thumb cannot be grabbed. Grabbing stops any fling, cancels the pending
            // hide and returns true, so the rest of the gesture goes to onTouchEvent.
            if (mRangeRectf.contains(e.getX(), e.getY()) && iconAlpha > 0) {
                isThumbPress = true;
                stopScroll();
                removeCallbacks(autoHideDelayed);
                invalidate();
                return true;
            }

            if (fastScrollVisibility) {
                // The jump icons react only under the same conditions drawRange uses to draw them,
                // plus a nonzero alpha.
                if (showTopIcon() && yScrollOffset > 0
                        && mFastTopRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0) {
                    scrollToPosition(0);
                    return true;
                }

                if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight
                        && mFastBottomRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0) {
                    // Scrolls to the position one below getAdapter().a(). getAdapter() must be
                    // non-null here.
                    scrollToPosition(getAdapter().a() - 1);
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FastBarRecyclerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        visualHeight = getMeasuredHeight();
        int w = getMeasuredWidth();
        // Both jump rects are fastIconSize squares centred horizontally; with width 1080 and size
        // 108 they span 486 to 594. mFastTopRect sits fastIconPadding above the bottom edge, and
        // mFastBottomRect sits fastIconPadding below the top edge.
        int left = (w - fastIconSize) / 2;
        int right = (w + fastIconSize) / 2;
        mFastTopRect.set(left, visualHeight - fastIconSize - fastIconPadding, right, visualHeight - fastIconPadding);
        mFastBottomRect.set(left, fastIconPadding, right, fastIconPadding + fastIconSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the thumb and redraws without the bubble. The hide timer restarts only
                // when alpha is 255, so a fade already under way is left alone.
                isThumbPress = false;
                invalidate();
                if (iconAlpha == 255) {
                    removeCallbacks(autoHideDelayed);
                    postDelayed(autoHideDelayed, iconHideDelayed);
                }
                if (!isThumbPress && !super.onTouchEvent(e)) {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, so each move contributes only its own
                // step.
                float dy = e.getY() - lastTouchY;
                lastTouchY = e.getY();

                if (isThumbPress) {
                    // Maps thumb travel to content travel over the thumb's free track. With
                    // visualHeight 1000, scrollBarHeight 100 and contentHeight 10000, a 9 px drag
                    // gives ratio 0.01 and scrolls 90 px. The int cast drops fractions.
                    float ratio = dy / (visualHeight - scrollBarHeight);
                    float offset = ratio * (contentHeight - visualHeight);
                    scrollBy(0, (int) offset);
                }

                // During a thumb drag the move is consumed and never reaches RecyclerView's own
                // scrolling.
                if (!isThumbPress && !super.onTouchEvent(e)) {
                    return false;
                } else {
                    return true;
                }

            default:
                if (!isThumbPress && !super.onTouchEvent(e)) {
                    return false;
                }
                break;
        }

        return true;
    }


    /**
     * An adapter that also implements GroupNameProvider becomes panelGetter; any other adapter
     * leaves panelGetter unchanged.
     */
    @Override
    public void setAdapter(f3 adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof GroupNameProvider) {
            panelGetter = (GroupNameProvider) adapter;
        }
    }

    public void setAlwayScrollToTop(boolean alwayScrollToTop) {
        this.alwayScrollToTop = alwayScrollToTop;
    }

    public void setFastScrollVisibility(boolean visibility) {
        fastScrollVisibility = visibility;
    }

    /**
     * Called by autoHideAnimator through reflection via the IconAlpha name, so renaming this
     * method breaks the fade. It redraws only when the value changes.
     */
    @SuppressLint("AnimatorKeep")
    public void setIconAlpha(int iconAlpha) {
        if (this.iconAlpha != iconAlpha) {
            this.iconAlpha = iconAlpha;
            invalidate();
        }
    }
}
