/*
 * Turns the view about its centre from 360 degrees to 180, the same as 0 to −180, keeping it
 * visible for the first half and hiding it once it passes edge-on. The code matches
 * FlipOutAnimation.
 */
package com.prisario.camera.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipIntAnimationBeta extends Animation {

    private final Camera camera = new Camera();

    private int centerX, centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // Puts the camera farther back along z, which reduces the perspective stretch of the
        // turned view.
        camera.setLocation(0, 0, -16);
        camera.rotateY(360 - 180 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Example: at t=0.25 the angle is 315 degrees and the view is visible; at t=0.75 it is 225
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
        // Uses height for centerY; the vertical pivot is half the height.
        centerY = height / 2;
    }
}
