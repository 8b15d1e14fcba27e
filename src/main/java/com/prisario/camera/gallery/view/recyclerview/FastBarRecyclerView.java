/*
 * Draws a draggable fast-scroll thumb on the right edge of a vertical list, plus one jump icon,
 * and a group label beside the thumb while it is held. The scroll listener maps the list's scroll
 * offset to a thumb position in yScrollOffset and calls showScrollBar to reveal the bar.
 * showScrollBar and two posted runnables drive iconAlpha, which an ObjectAnimator fades to zero
 * after a delay. drawRange paints after the children in dispatchDraw and stores the thumb bounds
 * that onInterceptTouchEvent hit-tests on ACTION_DOWN; onTouchEvent then turns thumb drags into
 * scrollBy calls, and onLayout must run first to size the track and the icon rectangles.
 */
package com.prisario.camera.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.camera.gallery.util.GalleryConfig;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

public class FastBarRecyclerView extends RecyclerView {
    /**
     * Called after onInterceptTouchEvent has already jumped the list to the first or last
     * position.
     */
    public interface OnFastScrollClickListener {
        void onFastTopClick();
        void onFastBottomClick();
    }
    
    /**
     * Set by setAdapter only when the adapter implements GroupNameProvider; queried with the first
     * visible position on every scroll.
     */
    private GroupNameProvider panelGetter;

    private float contentHeight;
    private Paint mTextPaint;
    /**
     * Top of the thumb in view pixels, from 0 down to the track length (visualHeight minus thumb
     * height, minus mainBottomHeight when padding is on).
     */
    private float yScrollOffset = 0;
    private int scrollBarWidth;
    private int scrollBarHeight;
    private int textColor;
    private Drawable fastScrollTopIcon;
    private Drawable fastScrollBottomIcon;
    private boolean fastScrollVisibility = true;
    private Drawable scrollBarIcon;
    /**
     * Measured height from onLayout; it stays 0 before the first layout, which keeps showScrollBar
     * from revealing the bar.
     */
    private int visualHeight;
    private int fastIconSize;
    /**
     * Starts at 0, so the thumb and icons are drawn invisible and their taps are ignored until
     * showScrollBar sets 255.
     */
    private int iconAlpha;
    private Animator autoHideAnimator;
    /**
     * Counts scroll callbacks that arrive less than 500 ms apart; the bar appears only once this
     * exceeds 2.
     */
    private int requestShowCount = 0;
    private Rect mFastTopRect;
    private Rect mFastBottomRect;
    private int fastIconPadding;
    private int iconHideDelayed;
    /**
     * True from an ACTION_DOWN on the thumb until UP or CANCEL; it blocks the auto-hide, enables
     * the label and routes moves to scrollBy.
     */
    private boolean isThumbPress;
    /**
     * Thumb bounds from the last draw, used for the touch hit-test.
     */
    private RectF mRangeRectf;
    private String groupName;
    private Rect mTextRectf;
    private Drawable toastBg;
    private FastBarRecyclerView.OnFastScrollClickListener mFastScrollClickListener;
    /**
     * If the thumb is still held nothing happens; the ACTION_UP branch posts this again.
     */
    private final Runnable autoHideDelayed = () -> {
        if (!isThumbPress) {
            requestShowCount = 0;
            autoHideAnimator.start();
        }
    };
    private final Runnable autoResetRunnable = () -> requestShowCount = 0;
    /**
     * Y of the previous touch event, so each ACTION_MOVE scrolls by the delta rather than the
     * absolute position.
     */
    private float lastY = 0;
    /**
     * Height reserved for a bottom bar, taken off the thumb track and the top icon position when
     * isPaddingBottom is set.
     */
    private int mainBottomHeight;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            contentHeight = computeVerticalScrollRange();
            float verticalScrollOffset = computeVerticalScrollOffset();
            if (isPaddingBottom) {
                // Scales the offset by track over scrollable range. Example: visualHeight 800,
                // thumb 48 and content 2400 give track 752 over range 1600, so an offset of 800
                // puts the thumb at 376.
                yScrollOffset = verticalScrollOffset * (visualHeight - scrollBarHeight - mainBottomHeight) / (contentHeight - visualHeight);
            } else {
                yScrollOffset = verticalScrollOffset * (visualHeight - scrollBarHeight) / (contentHeight - visualHeight);
            }


            if (panelGetter != null) {
                // The cast requires a LinearLayoutManager or a subclass of it.
                int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                groupName = panelGetter.getGroupName(first);
            }
            // Every scroll callback counts toward showing the bar, not only drags of the thumb.
            showScrollBar();
        }
    };
    private boolean isPaddingBottom;
    private boolean alwayScrollToTop;

    public FastBarRecyclerView(Context context) {
        this(context, null);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Places the label box just left of the thumb, with its right edge half a thumb width further
     * left, the text width plus 12 dp on each side, and the text size plus 8 dp above and below,
     * centred on the thumb's vertical middle.
     */
    private void calculateTextRect() {
        int hPadding = AppUtils.dpToPx(getContext(), 12);
        int vPadding = AppUtils.dpToPx(getContext(), 8);
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName) - 2 * hPadding);
        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2f - vPadding);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2f + vPadding);
    }

    private void drawRange(Canvas canvas) {
        // When fast scroll is hidden, mRangeRectf keeps its old bounds and the icon taps are
        // rejected by the fastScrollVisibility checks.
        if (null == canvas || null == scrollBarIcon || !fastScrollVisibility) return;
        scrollBarIcon.setBounds(getWidth() - scrollBarWidth, (int) yScrollOffset, getWidth(), (int) (yScrollOffset + scrollBarHeight));
        // Saved every frame so the hit-test follows the thumb as it moves.
        mRangeRectf.set(scrollBarIcon.getBounds());
        scrollBarIcon.setAlpha(iconAlpha);
        scrollBarIcon.draw(canvas);
        //显示快速滑到底部或顶部的图标
        if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight - (isPaddingBottom ? mainBottomHeight : 0)) {
            // In scroll-to-end mode the icon shows only while the thumb is above its lowest
            // position; at most one of the two icons is drawn per frame.
            fastScrollBottomIcon.setBounds(mFastBottomRect);
            fastScrollBottomIcon.setAlpha(iconAlpha);
            fastScrollBottomIcon.draw(canvas);
        } else if (showTopIcon() && yScrollOffset > 0) {
            // In scroll-to-top mode the icon shows only once the thumb has left the top.
            fastScrollTopIcon.setBounds(mFastTopRect);
            fastScrollTopIcon.setAlpha(iconAlpha);
            fastScrollTopIcon.draw(canvas);
        }
			
        // The label draws only while the thumb is held and the adapter supplied a non-empty name.
        if (!TextUtils.isEmpty(groupName) && isThumbPress) {
            calculateTextRect();
            toastBg.setBounds(mTextRectf);
            toastBg.draw(canvas);
            mTextPaint.setColor(textColor);
            // The paint is centre-aligned, so x is the box centre; the baseline is shifted so the
            // glyphs sit in the box's vertical middle.
            canvas.drawText(groupName, mTextRectf.centerX(), AppUtils.getCenteredTextBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
        }
    }

    /**
     * Reads the styled attributes, falls back to the bundled drawables for any missing icon or
     * background, and builds the fade animator and text paint.
     */
    private void init(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        mRangeRectf = new RectF();
        mTextRectf = new Rect();
        mFastTopRect = new Rect();
        mFastBottomRect = new Rect();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FastBarRecyclerView);
        // Defaults are 34 dp wide, 48 dp tall, a 36 dp jump icon and a 1500 ms hide delay.
        scrollBarWidth = typedArray.getInteger(R.styleable.FastBarRecyclerView_fastbarScrollBarWidth, AppUtils.dpToPx(getContext(), 34));
        scrollBarHeight = typedArray.getInteger(R.styleable.FastBarRecyclerView_fastbarScrollBarHeight, AppUtils.dpToPx(getContext(), 48));
        scrollBarIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastbarScrollBarIcon);
        fastScrollTopIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastbarTopIcon);
        fastScrollBottomIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastbarBottomIcon);
        fastScrollBottomIcon = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastbarBottomIcon);
        fastIconSize = typedArray.getInt(R.styleable.FastBarRecyclerView_fastbarIconSize, AppUtils.dpToPx(getContext(), 36));
        iconHideDelayed = typedArray.getInteger(R.styleable.FastBarRecyclerView_fastbarHideDelayed, 1500);
        float textSize = typedArray.getFloat(R.styleable.FastBarRecyclerView_fastbarTextSize, getResources().getDimension(R.dimen.font_size_middle));
        textColor = typedArray.getColor(R.styleable.FastBarRecyclerView_fastbarTextColor, getResources().getColor(R.color.fonts_black_color));
        toastBg = typedArray.getDrawable(R.styleable.FastBarRecyclerView_fastbarToastBg);
        alwayScrollToTop = typedArray.getBoolean(R.styleable.FastBarRecyclerView_fastbarAlwaysScrollToTop, false);
        typedArray.recycle();

        addOnScrollListener(onScrollListener);

        if (null == scrollBarIcon) {
            scrollBarIcon = AppCompatResources.getDrawable(getContext(), R.drawable.scroll_bar_thumb);
        }
        if (null == fastScrollTopIcon) {
            fastScrollTopIcon = AppCompatResources.getDrawable(getContext(), R.drawable.fast_scroll_top);
        }
        if (null == fastScrollBottomIcon) {
            fastScrollBottomIcon = AppCompatResources.getDrawable(getContext(), R.drawable.fast_scroll_bottom);
        }
        if (null == toastBg) {
            toastBg = AppCompatResources.getDrawable(getContext(), R.drawable.scroll_toast_bg);
        }

        // ObjectAnimator finds the public setIconAlpha through the "IconAlpha" property name and
        // fades it from 255 to 0 in 150 ms.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", new int[]{255, 0});
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150);
        autoHideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        fastIconPadding = AppUtils.dpToPx(getContext(), 8);
        mainBottomHeight = (int) getResources().getDimension(R.dimen.bottom_operation_height);
    }

    /**
     * True in scroll-to-end mode, which the global GalleryConfig.scrollToEnd flag selects unless
     * alwayScrollToTop overrides it.
     */
    private boolean showBottomIcon() {
        return GalleryConfig.scrollToEnd && !alwayScrollToTop;
    }

    /**
     * 是否需要请求显示滚动指示器
     */
    private void showScrollBar() {
        // Shows the bar only from the fourth quick callback onward, and only after layout and when
        // the content is taller than the view; each show restarts the hide timer.
        if (requestShowCount > 2 && visualHeight > 0 && contentHeight > visualHeight) {
            autoHideAnimator.cancel();
            setIconAlpha(255);
            removeCallbacks(autoResetRunnable);
            removeCallbacks(autoHideDelayed);
            postDelayed(autoHideDelayed, iconHideDelayed);
        } else {
            // Each miss pushes the counter reset 500 ms further away, so only a pause that long
            // starts the count again.
            requestShowCount++;

            removeCallbacks(autoResetRunnable);
            postDelayed(autoResetRunnable, 500);
        }
    }

    /**
     * Exact complement of showBottomIcon, so exactly one jump mode is active at a time.
     */
    private boolean showTopIcon() {
        return alwayScrollToTop || !GalleryConfig.scrollToEnd;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the bar overlays the list items.
        drawRange(canvas);
    }

    /**
     * 是否需要算上主页底栏的高度
     */
    public void needPaddingBottom(boolean paddingBottom) {
        // The icon rectangles are rebuilt only in onLayout, so the top icon moves at the next
        // layout pass.
        isPaddingBottom = paddingBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();

            // A tap on the visible thumb claims the gesture: it stops any fling and cancels the
            // pending hide so the bar stays while dragging.
            if (mRangeRectf.contains(e.getX(), e.getY()) && iconAlpha > 0) {
                isThumbPress = true;
                stopScroll();
                removeCallbacks(autoHideDelayed);
                invalidate();
                return true;
            }

            // Here the top-mode icon sits in mFastTopRect, near the bottom of the view.
            if (!showBottomIcon() && fastScrollVisibility && mFastTopRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0 && yScrollOffset > 0) {
                scrollToPosition(0);
                if (null != mFastScrollClickListener) {
                    mFastScrollClickListener.onFastTopClick();
                }
                return true;
            } else if (showBottomIcon() && fastScrollVisibility && mFastBottomRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0
                    && yScrollOffset < visualHeight - scrollBarHeight - (isPaddingBottom ? mainBottomHeight : 0)) {
                // Jumps to the last adapter position; the end-mode icon sits in mFastBottomRect at
                // the top of the view.
                scrollToPosition(getAdapter().getItemCount() - 1);
                if (null != mFastScrollClickListener) {
                    mFastScrollClickListener.onFastBottomClick();
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Saves the height that the track and showScrollBar depend on.
        this.visualHeight = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Centres the icons horizontally. Example: width 1080 and icon size 108 give left 486 and
        // right 594.
        int right = (width + fastIconSize) / 2;
        int left = (width - fastIconSize) / 2;

        if (isPaddingBottom) {
            // Puts the top-mode icon 8 dp above the bottom edge, or above the bottom bar when
            // padding is on.
            mFastTopRect.set(left, visualHeight - fastIconSize - fastIconPadding - mainBottomHeight, right, visualHeight - fastIconPadding - mainBottomHeight);
        } else {
            mFastTopRect.set(left, visualHeight - fastIconSize - fastIconPadding, right, visualHeight - fastIconPadding);
        }
        // Puts the end-mode icon 8 dp below the top edge.
        mFastBottomRect.set(left, fastIconPadding, right, fastIconPadding + fastIconSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isThumbPress = false;
                invalidate();
                // The hide is rearmed only when the bar is fully shown; if a fade is already
                // running, it is left to finish.
                if (iconAlpha == 255) {
                    removeCallbacks(autoHideDelayed);
                    postDelayed(autoHideDelayed, iconHideDelayed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is updated on every move, even when the thumb is not held.
                distance = event.getY() - lastY;
                lastY = event.getY();
                if (isThumbPress) {
                    // Inverse of the onScrolled mapping: thumb movement is scaled by range over
                    // track length. Example: a 95 px drag with track 952 and scrollable 2000
                    // scrolls about 199 px. With padding on, mainBottomHeight is taken off the track.
                    scrollBy(0, (int) (distance / (visualHeight - scrollBarHeight - (isPaddingBottom ? mainBottomHeight : 0)) * (contentHeight - visualHeight)));
                }
                break;
        }
        // While the thumb is held the event is consumed here, so the list's own drag scrolling
        // does not also run.
        return isThumbPress || super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Group labels are available only when the adapter implements e; otherwise a panelGetter
        // from an earlier adapter is cleared.
        if (adapter instanceof GroupNameProvider) {
            this.panelGetter = (GroupNameProvider) adapter;
        } else {
            this.panelGetter = null;
            groupName = null;
        }
    }

    /**
     * When true, top mode is used whatever GalleryConfig.scrollToEnd says.
     */
    public void setAlwayScrollToTop(boolean alwayScrollToTop) {
        this.alwayScrollToTop = alwayScrollToTop;
    }

    /**
     * 设置快速滑动栏的点击事件,快速滑动栏显示在最上面时候的图标
     */
    public void setFastScrollClickListener(OnFastScrollClickListener onFastScrollClickListener) {
        mFastScrollClickListener = onFastScrollClickListener;
    }

    /**
     * When false, drawRange draws nothing and the jump icons ignore taps.
     */
    public void setFastScrollVisibility(boolean visibility) {
        fastScrollVisibility = visibility;
    }

    /**
     * Public because the fade animator calls it; it redraws only when the value actually changes.
     */
    public void setIconAlpha(int alpha) {
        if (this.iconAlpha != alpha) {
            this.iconAlpha = alpha;
            invalidate();
        }
    }
}
