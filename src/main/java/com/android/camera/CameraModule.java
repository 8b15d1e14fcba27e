package com.android.camera;

/**
 * A capture mode hosted by the camera screen.
 */
public interface CameraModule {
}
