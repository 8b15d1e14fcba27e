/*
 * Delivers a posted shutter event, with the camera proxy, to the callback's listener, which must
 * be a PhotoShutterCallback.
 */
package com.android.camera;

class ShutterRunnable implements Runnable {
    final  ShutterCallbackImpl callback;

    ShutterRunnable(ShutterCallbackImpl shutterCallbackImpl) {
        callback = shutterCallbackImpl;
    }

    @Override
    public void run() {
        ((PhotoShutterCallback) callback.listener).onShutter(callback.camera);
    }
}
