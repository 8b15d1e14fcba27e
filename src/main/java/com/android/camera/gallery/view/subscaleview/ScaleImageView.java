package com.android.camera.gallery.view.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The zoomable image view of the pages: subsampling-scale-image-view, plus rotation where it is
 * enabled: a two-finger twist turns the view with the fingers and, on release, settles on the
 * nearest quarter turn (a twist under 45 degrees turns back); {@link #rotateBy} turns it by a
 * quarter turn. Once the turn has settled the image keeps it as its orientation, and
 * {@link RotationAnimListener} tells the gallery how far it turned.
 */
public class ScaleImageView extends SubsamplingScaleImageView {

    /** True while a twist or a turn runs, and for 150 ms after it settled (RotationResetTask). */
    boolean isRotatting;
    /** The turn that the last rotation settled on, clockwise, 0 to 270. */
    float finalRotate;

    private boolean rotateEnabled;
    private boolean twisting;
    private float startAngle;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateEnable(boolean enabled) {
        rotateEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotateEnabled && event.getPointerCount() == 2) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                twisting = true;
                isRotatting = true;
                startAngle = angle(event) + getRotation();
            } else if (action == MotionEvent.ACTION_MOVE && twisting) {
                setRotation(twist(event));
            } else if (action == MotionEvent.ACTION_POINTER_UP && twisting) {
                twisting = false;
                // A twist of 45 degrees or more snaps to the nearest quarter turn.
                float twist = twist(event);
                animateRotation(twist, Math.round(twist / 90f) * 90);
            }
        }
        return super.onTouchEvent(event);
    }

    /** Turns the image clockwise by {@code degrees} (a multiple of 90; negative turns left). */
    public void rotateBy(int degrees) {
        if (!isRotatting && hasImage()) {
            animateRotation(0, degrees);
        }
    }

    /**
     * Turns the view from {@code from} to {@code to} degrees; at the end the view stands straight
     * again and the image's orientation holds the turn.
     */
    private void animateRotation(float from, int to) {
        finalRotate = ((to % 360) + 360) % 360;
        isRotatting = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, from, to);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setRotation(0);
                if (finalRotate != 0) {
                    setOrientation((getAppliedOrientation() + (int) finalRotate) % 360);
                }
            }
        });
        animator.addListener(new RotationAnimListener(this));
        animator.start();
    }

    /** The fingers' turn since they came down, in the parent's frame, -180 to 180 degrees. */
    private float twist(MotionEvent event) {
        // Touch points come in the view's own frame, which turns with the view.
        return ((angle(event) + getRotation() - startAngle) % 360 + 540) % 360 - 180;
    }

    /** The angle in degrees of the line from the first finger to the second. */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
