package com.android.camera;

/**
 * Told when continuous autofocus starts or stops moving the lens.
 */
interface AutoFocusMoveCallback {
    void onAutoFocusMoving(boolean start, CameraProxy camera);
}
