/*
 * Animates the incoming half of a flip: the view turns about its centre from 180 degrees to 0 and
 * stays invisible until halfway, while its back would face the viewer. Paired with
 * FlipOutAnimation at the same duration, it appears at the moment the outgoing view vanishes.
 */
package com.prisario.camera.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipIntAnimation extends Animation {

    private final Camera camera = new Camera();

    private int centerX, centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // Puts the camera farther back along z, which reduces the perspective stretch of the
        // turned view.
        camera.setLocation(0, 0, -16);
        camera.rotateY(180 - 180 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Example: at t=0.25 the angle is 135 degrees, so the view is hidden; at t=0.75 it is 45
        // degrees and shown. At exactly 0.5 it is shown.
        if (interpolatedTime < 0.5f) {
            t.setAlpha(0);
        } else {
            t.setAlpha(1);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
    }
}
