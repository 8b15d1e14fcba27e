package com.android.camera.gallery.view.subscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The zoomable image view of the pages: subsampling-scale-image-view, plus a two-finger twist
 * that, where rotation is enabled, turns the image by quarter turns.
 */
public class ScaleImageView extends SubsamplingScaleImageView {

    private boolean rotateEnabled;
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
                startAngle = angle(event);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // A twist of 45 degrees or more snaps to the nearest quarter turn.
                float twist = ((angle(event) - startAngle) % 360 + 540) % 360 - 180;
                int quarters = Math.round(twist / 90f);
                if (quarters != 0) {
                    setOrientation(((getAppliedOrientation() + quarters * 90) % 360 + 360) % 360);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /** The angle in degrees of the line from the first finger to the second. */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
