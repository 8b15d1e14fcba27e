/*
 * Relays the camera's continuous autofocus move start and stop events to the photo module's
 * focus-move listener, passing the start flag unchanged.
 */
package com.android.camera;

import android.annotation.TargetApi;

@TargetApi(16)
final class AutoFocusMoveAdapter implements AutoFocusMoveCallback {
    final PhotoModule activity;

    AutoFocusMoveAdapter(PhotoModule module) {
        this.activity = module;
    }

    @Override
    public void onAutoFocusMoving(boolean start, CameraProxy camera) {
        this.activity.autoFocusMoveListener.setFocusMoving(start);
    }
}
