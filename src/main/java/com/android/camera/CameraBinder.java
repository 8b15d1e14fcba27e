/*
 * Camera callback that only keeps a reference to its photo module.
 */
package com.android.camera;

final class CameraBinder implements CameraCallback {
    final PhotoModule activity;

    CameraBinder(PhotoModule module) {
        this.activity = module;
    }
}
