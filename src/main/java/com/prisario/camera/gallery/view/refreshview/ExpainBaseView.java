/*
 * Lets the user pull out a panel above or below a GalleryRecyclerView by dragging past the list's
 * scroll edge, then snaps the panel open or shut on release. onInterceptTouchEvent takes over the
 * gesture once the child can no longer scroll in the pull direction, onTouchEvent grows the active
 * panel through doMovement, and moveUp hands off to an animator that shrinks the panel toward
 * expainViewHeight or zero. lastHeight, expainState and showBottom are shared by every step, and
 * setChildView must be called before any touch or animation reaches the view.
 */
package com.prisario.camera.gallery.view.refreshview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import lib.image.io.AppUtils;

public abstract class ExpainBaseView extends FrameLayout {

    /**
     * Panel states: EXPAINING while dragged below full height, EXPAINED at or beyond it, REGAINED
     * when closed; a drag from REGAINED goes straight to EXPAINING.
     */
    public static final int EXPAINING = 1;
    public static final int EXPAINED = 2;
    public static final int REGAINED = 0;

    protected int expainState = REGAINED;

    /**
     * Height in pixels a released open panel settles at, 30dp converted by AppUtils.dpToPx; it is
     * also the threshold between EXPAINING and EXPAINED.
     */
    protected int expainViewHeight;

    /**
     * Current height in pixels of the panel that showBottom selects; doMovement adds to it, and
     * the animators and resetView write it back.
     */
    protected int lastHeight;

    protected View expainHeaderView;
    protected View expainBottomView;

    protected ObjectAnimator headerAnim;
    protected ObjectAnimator bottomAnim;
    private final int mTouchSlop;
    /**
     * Raw screen Y of the last handled event, shared by both touch methods so move deltas are
     * measured from it.
     */
    private int lastY;
    /**
     * Chooses the bottom panel instead of the top one; changed only through showBottom(boolean).
     */
    private boolean showBottom;
    private boolean isExpainEnabled = true;
    protected GalleryRecyclerView mChildView;

    public ExpainBaseView(Context context) {
        this(context, null);
    }

    public ExpainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        expainViewHeight = AppUtils.dpToPx(getContext(), 30);
        // The header is added in the constructor, while the bottom panel is only added later in
        // onFinishInflate.
        initExpainHeaderView();
        initAnimator();
    }

    private void checkMoveState() {
        // Example with expainViewHeight 90: lastHeight 60 gives EXPAINING, while 90 or 120 gives
        // EXPAINED; the early returns skip setExpainState when the state already matches.
        if (lastHeight < expainViewHeight) {
            if (expainState == EXPAINING) return;
            setExpainState(EXPAINING);
        } else {
            if (expainState == EXPAINED) return;
            setExpainState(EXPAINED);
        }
    }

    // Target property of the animators; the update listeners do the actual work.
    public void setPrecent(float precent) {
    }

    /**
     * Moves the active panel by half the finger travel and shifts the child by the new height.
     * Example: a 40px downward move on the header adds 20px, and a move the other way shrinks it,
     * never below 0. Ignored while either snap animation runs.
     */
    private void doMovement(float delta) {
        if (headerAnim.isRunning() || bottomAnim.isRunning()) {
            return;
        }
         FrameLayout.LayoutParams params;
        if (showBottom) {
             params = (FrameLayout.LayoutParams) expainBottomView.getLayoutParams();
            // For the bottom panel an upward drag gives a negative delta, so subtracting grows the
            // panel and the child moves up by -lastHeight.
            params.height = lastHeight = (int) Math.max(0, lastHeight - 0.5 * delta);
            checkMoveState();
            mChildView.setTranslationY(-lastHeight);
            expainBottomView.setLayoutParams(params);
        } else {
            params = (FrameLayout.LayoutParams) expainHeaderView.getLayoutParams();
            params.height = lastHeight = (int) Math.max(0, lastHeight + 0.5 * delta);
            checkMoveState();
            mChildView.setTranslationY(lastHeight);
            expainHeaderView.setLayoutParams(params);
        }
        invalidate();
    }

    private void initAnimator() {
        // Runs 0 to 1; each frame removes that fraction of the distance still left to the target,
        // so the panel eases toward it.
        headerAnim = ObjectAnimator.ofFloat(this, "precent", 0, 1);
        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float temp = (Float) animator.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) expainHeaderView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        params.height -= (int) (temp * params.height);
                        break;
                    case EXPAINED:
                        // Example: height 120, target 90, value 0.5 removes (int)(0.5 * 30) = 15,
                        // leaving 105. The switch has no EXPAINING case, so in that state the
                        // height is left as it is.
                        params.height -= (int) (temp * (params.height - expainViewHeight));
                        break;
                }
                mChildView.setTranslationY(params.height);
                expainHeaderView.setLayoutParams(params);
                // Reaching 0 restores the idle state. Otherwise lastHeight follows the height, so
                // the next drag continues from the current panel height.
                if (params.height == 0) {
                    resetView();
                } else lastHeight = params.height;
            }
        });

        // Runs 1 to 0, so 1 - value below plays the role the plain value has in headerAnim.
        bottomAnim = ObjectAnimator.ofFloat(this, "precent", 1, 0);
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float temp = (Float) animator.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) expainBottomView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        params.height -= (int) ((1 - temp) * params.height);
                        break;
                    case EXPAINED:
                        params.height -= (int) ((1 - temp) * (params.height - expainViewHeight));
                        break;
                }
                mChildView.setTranslationY(-params.height);
                expainBottomView.setLayoutParams(params);
                if (params.height == 0) {
                    resetView();
                } else lastHeight = params.height;
            }
        });
    }

    private void initExpainHeaderView() {
        expainHeaderView = getTopExpainView();
         FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, expainViewHeight);
        // Starts collapsed; the height passed above is overwritten, so only MATCH_PARENT width
        // carries over.
        lparams.height = 0;
        addView(expainHeaderView, lparams);
        lastHeight = 0;
    }

    protected abstract View getTopExpainView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expainBottomView = getBottomExpainView();
         FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, expainViewHeight);
        // Gravity.BOTTOM pins the panel to the lower edge, so it grows upward while the child is
        // translated up.
        lparams.gravity = Gravity.BOTTOM;
        lparams.height = 0;
        addView(expainBottomView, lparams);
    }

    protected abstract View getBottomExpainView();

    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning()) {
            return;
        }
        // Release decides the snap: a panel below full height (EXPAINING) closes in 500ms,
        // otherwise it settles at expainViewHeight in 300ms.
        int duration = 300;
        int state = EXPAINED;
        if (expainState == EXPAINING) {
            duration = 500;
            state = REGAINED;
        }
        playAnimation(duration, state);
    }


    /**
     * True when the child is already at its edge in the pull direction, the bottom for the bottom
     * panel or the top for the header; only then may a drag open a panel.
     */
    public boolean canScroll() {
        return showBottom ? !mChildView.canScrollVertically(1) : !mChildView.canScrollVertically(-1);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isExpainEnabled) {
            return false;
        }
        int action = ev.getAction();
        int yLocation = (int) ev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = yLocation;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop neither intercept nor update lastY, so small
                // movements add up until they pass it.
                if (Math.abs(yLocation - lastY) < mTouchSlop) return false;
                if (showBottom) {
                    // Intercepts an upward drag when the child is at its bottom; any other move
                    // while the panel is open closes it and leaves the event with the child.
                    if (yLocation < lastY && canScroll()) {
                        return true;
                    } else if (expainState == EXPAINED) {
                        regainView();
                    }
                } else {
                    if (yLocation > lastY && canScroll()) {
                        return true;
                    } else if (expainState == EXPAINED)
                        regainView();
                }
                // When intercepting, the method returns before this line, so onTouchEvent's first
                // delta also covers the slop distance.
                lastY = yLocation;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int yLocation = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas use raw screen coordinates, so the child's own translation does not feed
                // back into them.
                doMovement(yLocation - lastY);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveUp();
                return true;
            default:
                return true;
        }
        lastY = yLocation;
        return true;
    }

    /**
     * Sets the target state before starting because the update listeners read expainState on every
     * frame. A call while the same animator runs still changes the state but starts nothing.
     */
    protected void playAnimation(int duration, int state) {
        expainState = state;
        if (showBottom) {
            if (bottomAnim.isRunning()) return;
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else {
            if (headerAnim.isRunning()) return;
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    public void regainView() {
        // Posted to a Handler on the calling thread's looper, so the animation starts after the
        // current event or call has returned.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                playAnimation(300, REGAINED);
            }
        });
    }

    /**
     * Called by the animators once the panel reaches 0; only the panel of the current mode is
     * cleared.
     */
    protected void resetView() {
        expainState = REGAINED;
        if (showBottom) {
            lastHeight = 0;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) expainBottomView.getLayoutParams();
            params.height = 0;
            expainBottomView.setLayoutParams(params);
        } else {
            lastHeight = 0;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) expainHeaderView.getLayoutParams();
            params.height = 0;
            expainHeaderView.setLayoutParams(params);
        }
        invalidate();
    }

    protected void setExpainState(int state) {
        this.expainState = state;
    }

    public int getExpainState() {
        return expainState;
    }

    public void setChildView(GalleryRecyclerView scrollChild) {
        mChildView = scrollChild;
    }

    public boolean isExpainEnabled() {
        return isExpainEnabled;
    }

    public void setExpainEnabled(boolean isExpainEnabled) {
        this.isExpainEnabled = isExpainEnabled;
        regainView();
    }

    public void showBottom(boolean showBottom) {
        // Posted, so it runs after the heights below are zeroed and animates the panel of the new
        // mode.
        regainView();
        if (this.showBottom != showBottom) {
            this.showBottom = showBottom;
            // Both panels are zeroed so the panel of the old mode does not stay visible.
            lastHeight = 0;
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) expainBottomView.getLayoutParams();
            params1.height = 0;
            expainBottomView.setLayoutParams(params1);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) expainHeaderView.getLayoutParams();
            params2.height = 0;
            expainHeaderView.setLayoutParams(params2);
        }
    }
}
