package com.android.camera.ui;

/**
 * Told when a pinch zoom starts, moves to another zoom index and ends.
 */
public interface ZoomChangeListener {
    void onZoomStart();

    void onZoomValueChanged(int index);

    void onZoomEnd();
}
