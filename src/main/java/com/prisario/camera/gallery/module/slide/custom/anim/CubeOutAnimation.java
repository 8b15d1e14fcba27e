/*
 * Animates the outgoing half of a cube turn: the view rotates about Y from 360 to 270 degrees, the
 * same as 0 to −90, while moving back to a depth of its full width, with a decelerating curve. The
 * pivot slides from the centre to the left edge, so the face hinges away to the left.
 */
package com.prisario.camera.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class CubeOutAnimation extends Animation {

    private final Camera camera = new Camera();

    private int centerX, centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // Depth grows from 0 at t=0 to 2·centerX, the full width, at t=1.
        camera.translate(0, 0, centerX * 2 * interpolatedTime);
        camera.rotateY(360 - 90 * (interpolatedTime));
        camera.getMatrix(matrix);
        camera.restore();

        // With width 1000 the pivot x is 500 at t=0 and 0 (left edge) at t=1.
        final float x = centerX * (1 - interpolatedTime);

        matrix.preTranslate(-x, -centerY);
        matrix.postTranslate(x, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        // The vertical pivot is half the height.
        centerY = height / 2;
        // Replaces any interpolator set earlier, each time the animation is initialized.
        setInterpolator(new DecelerateInterpolator());
    }
}
