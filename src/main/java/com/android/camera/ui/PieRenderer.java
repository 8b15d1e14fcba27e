package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lb.library.SimpleAnimationListener;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The pie menu: an overlay over the camera screen that draws its items as slices of a ring around
 * the screen's centre. It grows open and shrinks shut with a scale animation. A tap on an item
 * tells the item's listener, or opens the item's own items; a tap beside the ring goes back from
 * those to the first ring, or shuts the pie.
 */
public class PieRenderer extends View {
    private static final long ANIMATION_DURATION = 200;

    private final List<PieItem> mItems = new ArrayList<>();
    private final float mRadius;
    private final float mInnerRadius;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleAnimation mAnimation = new ScaleAnimation(this);
    private final EndAction mEndAction = new EndAction(this);
    /** The item whose own items are shown, or null while the first ring is shown. */
    private PieItem mOpenItem;
    private boolean mOpen;
    /** Set while a running animation is being replaced, so that its end does nothing. */
    boolean mIsAnimating;
    /** The view that the pie draws in, which runs the delayed action. */
    final View mOverlay;
    /** What to do once the animation has ended, 200 ms later. */
    Runnable mDelayedAction;
    /** The pie's size during the animation, in percent of its full radius. */
    int mAnimatedScale = 100;

    public PieRenderer(Context context) {
        super(context);
        mOverlay = this;
        mRadius = context.getResources().getDimension(R.dimen.pie_radius);
        mInnerRadius = context.getResources().getDimension(R.dimen.pie_inner_radius);
        mLabelPaint.setColor(context.getColor(R.color.pie_label));
        mLabelPaint.setTextSize(context.getResources().getDimension(R.dimen.pie_label_size));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAnimation.setDuration(ANIMATION_DURATION);
        setVisibility(GONE);
    }

    public void addItem(PieItem item) {
        mItems.add(item);
    }

    public void clearItems() {
        mItems.clear();
        mOpenItem = null;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** Opens the pie on its first ring. */
    public void show() {
        mOpen = true;
        mOpenItem = null;
        setVisibility(VISIBLE);
        animateScale(0, 100, null);
    }

    /** Shuts the pie; the overlay goes away once it has shrunk. */
    public void hide() {
        mOpen = false;
        animateScale(mAnimatedScale, 0, () -> setVisibility(GONE));
    }

    private void animateScale(float from, float to, Runnable endAction) {
        mIsAnimating = true;
        clearAnimation();
        removeCallbacks(mDelayedAction);
        mIsAnimating = false;
        mDelayedAction = endAction;
        mAnimation.setAnimationListener(endAction != null ? mEndAction : null);
        mAnimation.reset();
        mAnimation.setScale(from, to);
        startAnimation(mAnimation);
    }

    private List<PieItem> currentItems() {
        return mOpenItem != null ? mOpenItem.getItems() : mItems;
    }

    private float sweep() {
        return 360f / currentItems().size();
    }

    /** Item i's slice is centred at i sweeps clockwise from the top. */
    private float startAngle(int index) {
        return -90 + index * sweep() - sweep() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<PieItem> items = currentItems();
        float outer = mInnerRadius + (mRadius - mInnerRadius) * mAnimatedScale / 100f;
        for (int i = 0; i < items.size(); i++) {
            mSlicePaint.setColor(getContext().getColor(mOpenItem != null ? R.color.pie_slice_open : R.color.pie_slice));
            items.get(i).draw(canvas, getWidth() / 2f, getHeight() / 2f, mInnerRadius, outer, startAngle(i),
                    sweep(), mSlicePaint, mLabelPaint);
        }
    }

    /** The item of the slice at the point, or null where the point is beside the ring. */
    private PieItem findItem(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        List<PieItem> items = currentItems();
        if (distance < mInnerRadius || distance > mRadius || items.isEmpty()) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - startAngle(0);
        angle = ((angle % 360) + 360) % 360;
        return items.get((int) (angle / sweep()) % items.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mOpen) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PieItem item = findItem(event.getX(), event.getY());
            if (item == null) {
                if (mOpenItem != null) {
                    mOpenItem = null;
                    invalidate();
                } else {
                    hide();
                }
            } else if (item.hasItems()) {
                if (item.isEnabled()) {
                    mOpenItem = item;
                    invalidate();
                }
            } else if (item.isEnabled()) {
                if (item.getOnItemClickListener() != null) {
                    item.getOnItemClickListener().onItemClick(item);
                }
                if (mOpenItem != null) {
                    hide();
                }
                invalidate();
            }
        }
        return true;
    }

    static class EndAction extends SimpleAnimationListener {

        final PieRenderer pieRenderer;

        EndAction(PieRenderer pieRenderer1) {
            super();
            pieRenderer = pieRenderer1;
        }

        /**
         * Only when no newer animation has started by now does the end schedule the delayed action,
         * 200 ms later.
         */
        public void onAnimationEnd(Animation animation) {
            if (!pieRenderer.mIsAnimating) {
                pieRenderer.mOverlay.postDelayed(pieRenderer.mDelayedAction, 200);
            }
        }
    }

    static class ScaleAnimation extends Animation {

        final PieRenderer pieRenderer;
        private float mFrom;
        private float mTo;

        public ScaleAnimation(PieRenderer pieRenderer1) {
            super();
            mFrom = 1.0f;
            mTo = 1.0f;
            pieRenderer = pieRenderer1;
            // Keeps the end value applied once the animation finishes.
            setFillAfter(true);
        }

        protected void applyTransformation(float f, Transformation transformation) {
            // Linear blend cast to int; for example 1 to 3 at f=0.5 gives 2.
            pieRenderer.mAnimatedScale = (int) (mFrom + f * (mTo - mFrom));
        }

        public void setScale(float f, float f1) {
            mFrom = f;
            mTo = f1;
        }
    }
}
