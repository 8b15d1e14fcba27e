/*
 * Camera shutter callback that posts a ShutterRunnable to the given handler, so the listener hears
 * the shutter event on that handler's thread. create returns null when any argument is null, so
 * callers must check before registering it.
 */
package com.android.camera;

import android.hardware.Camera;
import android.os.Handler;

class ShutterCallbackImpl implements Camera.ShutterCallback {

    private final Handler handler;
    final CameraProxy camera;
    final ShutterListener listener;

    private ShutterCallbackImpl(Handler handler, CameraProxy camera, ShutterListener listener) {

        this.handler = handler;
        this.camera = camera;
        this.listener = listener;
    }

    public static ShutterCallbackImpl create(Handler handler, CameraProxy camera, ShutterListener listener) {

        if (handler == null || camera == null || listener == null) {
            return null;
        } else {
            return new ShutterCallbackImpl(handler, camera, listener);
        }
    }

    @Override
    public void onShutter() {
        handler.post(new ShutterRunnable(this));
    }
}
