/*
 * When a rotation animation ends, this listener may post a RotateEvent with the final angle on the
 * default EventBus. It then schedules a RotationResetTask 150 ms later, which clears the view's
 * rotating flag.
 */
package com.android.camera.gallery.view.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prisario.camera.gallery.module.b.RotateEvent;

import org.greenrobot.eventbus.EventBus;

class RotationAnimListener extends AnimatorListenerAdapter {

    final ScaleImageView view;

    RotationAnimListener(ScaleImageView imageView) {

        view = imageView;

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        super.onAnimationEnd(animation);

        // The event is posted only while the view is rotating and the angle lies strictly between
        // 0 and 360. For example, 90.7 posts 90, while 0 or 360 posts nothing.
        if (view.isRotatting && 0 < view.finalRotate && view.finalRotate < 360) {
            EventBus.getDefault().post(RotateEvent.of((int) view.finalRotate));
        }

        view.postDelayed(new RotationResetTask(this), 150);

    }

}
