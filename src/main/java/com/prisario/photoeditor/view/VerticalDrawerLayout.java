/*
 * Lays out two children: the first fills the layout, and the second is a 400 dp menu anchored at
 * the bottom that slides up over a 200 dp range. mDragDistance, from 0 (closed) to mDragRange
 * (open), is the shared state that onLayout and the hit test read. Drags go through
 * ViewDragHelper, whose callback turns the menu's top into mDragDistance and settles it open or
 * closed on release. A touch outside the open menu instead starts a Scroller, which computeScroll
 * turns into a shrinking mDragDistance. An attached RecyclerView can keep gestures that begin
 * while the menu is open and the list is scrolled.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;

public class VerticalDrawerLayout extends FrameLayout {

    private View contentView;
    private View menuView;

    private ViewDragHelper mDragHelper;

    private int mDragRange;
    private int mDragDistance;
    private float mDragOffset;
    private int menuViewHeight;
    private RecyclerView recyclerView;
    private boolean closeTag;
    private Scroller scroller;

    public VerticalDrawerLayout(Context context) {
        super(context);
        init();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        scroller = new Scroller(getContext());
        menuViewHeight = DisplayUtils.dpToPx(getContext(), 400F);
        mDragRange = DisplayUtils.dpToPx(getContext(), 200F);
    }

    private boolean isTouchPointInMenuView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        // Uses the same bounds as onLayout. With height 1000 px, a 400 px menu and a 200 px range,
        // closed gives 800 to 1200 and open gives 600 to 1000. Only y is tested.
        int top = getHeight() - (menuViewHeight - mDragRange) - mDragDistance;
        int bottom = getHeight() + mDragRange - mDragDistance;
        return y >= top && y <= bottom;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
        if (scroller.computeScrollOffset()) {
            // currY runs from 0 to mDragRange over 500 ms, so mDragDistance falls from mDragRange
            // to 0 and the relayout moves the menu down.
            mDragDistance = mDragRange - scroller.getCurrY();
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs two children from inflation: index 0 is the content and index 1 is the menu, whose
        // height is forced to menuViewHeight.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(params);
        params = (LayoutParams) menuView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = menuViewHeight;
        menuView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragHelper.cancel();
                return false;
            case MotionEvent.ACTION_DOWN:
                closeTag = false;
                boolean inMenu = isTouchPointInMenuView(menuView, ev.getX(), ev.getY());
                // a touch outside the fully opened menu slides it closed
                if (!inMenu && mDragDistance == mDragRange) {
                    // Returning true routes the rest of this gesture to onTouchEvent, where
                    // closeTag keeps the drag helper from acting on it.
                    closeTag = true;
                    scroller.startScroll(0, 0, 0, mDragRange, 500);
                    invalidate();
                    return true;
                }
                break;
            default:
                closeTag = false;
                break;
        }
        // while the menu is open, let a scrolled list keep the gesture
        boolean tag = ev.getAction() == MotionEvent.ACTION_DOWN && recyclerView != null;
        if (!tag || mDragDistance != mDragRange || (recyclerView.computeVerticalScrollOffset() == 0)) {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        contentView.layout(0, 0, right - left, bottom - top);
        // The menu position comes only from mDragDistance, so every change to it needs
        // requestLayout to become visible.
        menuView.layout(0, (bottom - top) - (menuViewHeight - mDragRange) - mDragDistance, right - left, (bottom - top) + mDragRange - mDragDistance);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!closeTag) {
            mDragHelper.processTouchEvent(event);
        }
        // Always consuming keeps the move and up events of a gesture coming to this view.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Allowed tops run from open (height minus menu height) to closed, which is mDragRange
            // lower; for height 1000 that is 600 to 800.
            int topBound = getHeight() - menuViewHeight;
            int bottomBound = getHeight() - menuViewHeight + mDragRange;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == menuView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mDragRange;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Inverse of the clamp: for height 1000, top 800 gives distance 0 and offset 0, and
            // top 600 gives distance 200 and offset 1.
            mDragDistance = getHeight() - menuViewHeight + mDragRange - top;
            mDragOffset = (float) mDragDistance / (float) mDragRange;
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getHeight() - menuViewHeight;
            // A downward fling, or a still release less than half open, closes the menu; any
            // upward fling opens it. For offset 0.4 and no velocity, the target top is 600 + 200 =
            // 800.
            if (yvel > 0 || (yvel == 0 && mDragOffset < 0.5f)) {
                top += mDragRange;
            }
            // Settling continues frame by frame through continueSettling in computeScroll.
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            invalidate();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Optional; with null, the list check in onInterceptTouchEvent is skipped.
        this.recyclerView = recyclerView;
    }
}
