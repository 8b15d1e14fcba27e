/*
 * Holder of animation parameters with defaults: 500 ms duration, interruptible, easing 2 and
 * origin 1. The start time is taken at construction, and the accessor argument is not stored.
 */
package com.android.camera.gallery.view.subscaleview;

import android.graphics.PointF;

/**
 * Scale and center values of an animation.
 */
class AnimationBuilder {
    float startScale;
    float targetScale;
    PointF sourceCenter;
    PointF targetSCenter;
    PointF requestedCenter;
    PointF startFocus;
    PointF endFocus;
    AnimationListener listener;
    long duration = 500;
    boolean interruptible = true;
    int easing = 2;
    int origin = 1;
    long startTime = System.currentTimeMillis();

    AnimationBuilder(ScaleViewAccessor accessor) {
    }
}
