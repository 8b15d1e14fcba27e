package com.android.camera.gallery.view.subscaleview;

/**
 * Callbacks for scale and center animations.
 */
public interface AnimationListener {

    void onStart();

    void onEnd();

    void onCancel();
}
