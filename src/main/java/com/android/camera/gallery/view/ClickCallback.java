package com.android.camera.gallery.view;

/**
 * Told when a button of a screen is clicked.
 */
public interface ClickCallback {

    void onClick();
}
