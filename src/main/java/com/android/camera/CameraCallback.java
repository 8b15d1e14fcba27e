package com.android.camera;

/**
 * A callback that a camera module hands to the camera proxy.
 */
interface CameraCallback {
}
