/*
 * Turns the view about its centre from 0 to 180 degrees, visible for the first half and hidden
 * after it passes edge-on. Its camera sits at a depth equal to half the view's width, so the
 * perspective depends on view size.
 */
package com.prisario.camera.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipOutAnimationBeta extends Animation {

    private final Camera camera = new Camera();

    private int centerX, centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // The z location uses centerX, so the camera distance follows the width measured in
        // initialize.
        camera.setLocation(0, 0, centerX);
        camera.rotateY(180 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Example: at t=0.25 the angle is 45 degrees and the view is shown; at t=0.75 it is 135
        // degrees and hidden.
        if (interpolatedTime > 0.5f) {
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
