/*
 * Animates the incoming half of a cube turn: the view rotates about Y from 90 degrees to 0 while
 * moving forward from a depth of its full width, with an accelerating curve. The pivot slides from
 * the right edge to the centre, so the face appears to hinge in from the right side.
 */
package com.prisario.camera.gallery.module.slide.custom.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeIntAnimation extends Animation {

    private final Camera camera = new Camera();

    private int centerX, centerY;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // Depth goes from 2·centerX, the full width, at t=0 down to 0 at t=1.
        camera.translate(0, 0, centerX * 2 * (1 - interpolatedTime));
        camera.rotateY(90 - 90 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();

        // With width 1000 the pivot x is 1000 (right edge) at t=0 and 500 (centre) at t=1.
        final float x = centerX * (2 - interpolatedTime);

        // The pre- and post-translations move the rotation pivot from the origin to (x, centerY).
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
        setInterpolator(new AccelerateInterpolator());
    }
}
