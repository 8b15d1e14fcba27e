/*
 * Draws a row of three colored dots for picking a size, which collapses to the selected dot and
 * expands again when tapped. The three square children are added in the order small, normal, big,
 * so each child index equals its SIZE_ constant. They sit right-aligned in a row, and each owns a
 * LayerDrawable whose layer 1 is the colored dot. A tap on the expanded row records the index,
 * folds the row with per-child move and fade animators, recolors the dots and notifies the
 * listener; a tap on the folded row only unfolds it. Fold state is read back from child alpha
 * rather than stored.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

public class SizeView extends FrameLayout implements View.OnClickListener {
    private ImageView mSmallView;
    private ImageView mNormalView;
    private ImageView mBigView;

    private LayerDrawable mSmallDrawable;
    private LayerDrawable mNormalDrawable;
    private LayerDrawable mBigDrawable;

    /**
     * One animator per child, indexed like the children, so fold and unfold animate all three at
     * once.
     */
    private ObjectAnimator[] moveAnimations;
    private ObjectAnimator[] alphaAnimations;

    /**
     * Color of the selected dot; it stays 0 until updateColor or updateCurrentColor runs, and
     * onClick reapplies it.
     */
    private int mCurrentColor;
    public static final int SIZE_SMALL = 0;  //小的view
    public static final int SIZE_NORMAL = 1;     //中间的大小
    public static final int SIZE_BIG = 2;    //大的
    /**
     * Starts at SIZE_NORMAL; fold and unfold skip fading the child at this index.
     */
    private int mCurrentIndex;

    private int mViewSize;
    private SizeChangedListener onSizeChangedListener;

    public SizeView(Context context) {
        this(context, null);
    }

    public SizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewSize = AppUtils.dpToPx(context, 28);
        mSmallView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mViewSize, mViewSize);
        // Right gravity puts each child at x = width minus size minus its right margin.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = 0;
        mSmallView.setLayoutParams(params);
        mSmallDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.doodle_pen_size_drawable);
        // A larger inset shrinks layer 1 more: 28dp minus 2×11dp leaves a 6dp dot, against 10dp
        // for normal and 14dp for big.
        int p = AppUtils.dpToPx(context, 11);
        mSmallDrawable.setLayerInset(1, p, p, p, p);
        mSmallView.setImageDrawable(mSmallDrawable);
        mSmallView.setOnClickListener(this);

        mNormalView = new ImageView(context);
        params = new FrameLayout.LayoutParams(mViewSize, mViewSize);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // A margin of 1.2 sizes leaves a gap of 0.2 sizes between neighbors, the spacing unfold
        // recomputes.
        params.rightMargin = (int) (mViewSize * 1.2f);
        mNormalView.setLayoutParams(params);
        mNormalDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.doodle_pen_size_drawable);
        p = AppUtils.dpToPx(context, 9);
        mNormalDrawable.setLayerInset(1, p, p, p, p);
        mNormalView.setImageDrawable(mNormalDrawable);
        mNormalView.setOnClickListener(this);

        mBigView = new ImageView(context);
        params = new FrameLayout.LayoutParams(mViewSize, mViewSize);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = (int) (mViewSize * 2.4f);
        mBigView.setLayoutParams(params);
        mBigDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.doodle_pen_size_drawable);
        p = AppUtils.dpToPx(context, 7);
        mBigDrawable.setLayerInset(1, p, p, p, p);
        mBigView.setImageDrawable(mBigDrawable);
        mBigView.setOnClickListener(this);

        // The add order must stay small, normal, big, because fold and unfold treat the child
        // index as the size index.
        addView(mSmallView);
        addView(mNormalView);
        addView(mBigView);

        // Clones give each child its own animator; fold and unfold reset the target and values
        // before every start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mSmallView, "x", 0);
        moveAnimations = new ObjectAnimator[]{animator, animator.clone(), animator.clone()};

        animator = ObjectAnimator.ofFloat(mSmallView, "alpha", 1, 0);
        alphaAnimations = new ObjectAnimator[]{animator, animator.clone(), animator.clone()};
        mCurrentIndex = SIZE_NORMAL;
    }

    public void fold() {
        // Also returns while any child is mid-fade below alpha 1.
        if (isFold()) {
            return;
        }
        ObjectAnimator animator;
        for (int i = 0, N = getChildCount(); i < N; i++) {
            // The selected child is never faded, so it alone stays visible after folding.
            if (mCurrentIndex != i) {
                animator = alphaAnimations[i];
                animator.setFloatValues(1, 0);
                animator.setTarget(getChildAt(i));
                animator.start();
            }
            animator = moveAnimations[i];
            // Every child, the selected one included, slides to x = width minus one size and
            // stacks at the right edge.
            animator.setFloatValues(getWidth() - mViewSize);
            animator.setTarget(getChildAt(i));
            animator.start();
        }
    }

    public boolean isFold() {
        // Any child below full alpha counts as folded; all three start at alpha 1, so a new view
        // is unfolded.
        return mSmallView.getAlpha() != 1 || mNormalView.getAlpha() != 1 || mBigView.getAlpha() != 1;
    }

    @Override
    public void onClick(View v) {
        // While folded, a tap on any child only expands the row and keeps the current size.
        if (isFold()) {
            unfold();
        } else {
            // Stays SIZE_SMALL if the clicked view is none of the three.
            int value = 0;
            if (v == mSmallView) {
                value = SIZE_SMALL;
            } else if (v == mNormalView) {
                value = SIZE_NORMAL;
            } else if (v == mBigView) {
                value = SIZE_BIG;
            }
            // Set before fold so the newly chosen child is the one kept visible.
            mCurrentIndex = value;
            fold();
            updateColor(value, mCurrentColor);
            if (onSizeChangedListener != null) {
                onSizeChangedListener.onSizeChanged(value);
            }
        }
    }

    public void setOnSizeChangedListener(SizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public void unfold() {
        ObjectAnimator animator;
        for (int i = 0, N = getChildCount(); i < N; i++) {
            if (mCurrentIndex != i) {
                animator = alphaAnimations[i];
                animator.setFloatValues(0, 1);
                animator.setTarget(getChildAt(i));
                animator.start();
            }
            animator = moveAnimations[i];
            // With size 28px and width W, i = 0, 1, 2 give W-28, W-61.6 and W-95.2, close to the
            // layout positions from the int-truncated margins 0, 33 and 67.
            animator.setFloatValues(getWidth() - mViewSize * (i + 1) - mViewSize * 0.2f * i);
            animator.setTarget(getChildAt(i));
            animator.start();
        }
    }

    public void updateColor(int index, int color) {
        mCurrentColor = color;
        GradientDrawable smallColor = (GradientDrawable) mSmallDrawable.getDrawable(1);
        GradientDrawable normalColor = (GradientDrawable) mNormalDrawable.getDrawable(1);
        GradientDrawable bigColor = (GradientDrawable) mBigDrawable.getDrawable(1);
        // Unselected dots get black at alpha 0x33, so only the chosen index shows the given color.
        int defaultNoPenColor = 0x33000000;
        int smallValue = index == SIZE_SMALL ? color : defaultNoPenColor;
        int normalValue = index == SIZE_NORMAL ? color : defaultNoPenColor;
        int bigValue = index == SIZE_BIG ? color : defaultNoPenColor;
        smallColor.setColor(smallValue);
        normalColor.setColor(normalValue);
        bigColor.setColor(bigValue);
        // white circles get a gray outline so they stay visible
        if (Color.WHITE == smallValue) {
            // The stroke width is 1 pixel, not dp.
            smallColor.setStroke(1, Color.GRAY);
        } else {
            smallColor.setStroke(0, Color.TRANSPARENT);
        }

        if (Color.WHITE == normalValue) {
            normalColor.setStroke(1, Color.GRAY);
        } else {
            normalColor.setStroke(0, Color.TRANSPARENT);
        }

        if (Color.WHITE == bigValue) {
            bigColor.setStroke(1, Color.GRAY);
        } else {
            bigColor.setStroke(0, Color.TRANSPARENT);
        }
    }

    /**
     * Recolors only the selected dot and leaves the others as they are; any index other than small
     * or normal is treated as big.
     */
    public void updateCurrentColor(int color) {
        mCurrentColor = color;
        LayerDrawable drawable;
        if (mCurrentIndex == SIZE_SMALL) {
            drawable = mSmallDrawable;
        } else if (mCurrentIndex == SIZE_NORMAL) {
            drawable = mNormalDrawable;
        } else {
            drawable = mBigDrawable;
        }

        GradientDrawable innerDraw = (GradientDrawable) drawable.getDrawable(1);
        // Applies the same white-outline rule as updateColor.
        if (Color.WHITE == color) {
            innerDraw.setStroke(1, Color.GRAY);
        } else {
            innerDraw.setStroke(0, Color.TRANSPARENT);
        }
        innerDraw.setColor(color);
    }
}
