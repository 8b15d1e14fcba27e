package com.android.camera;

/**
 * Notes the moment the shutter fired, from which the module measures its shutter lag.
 */
final class PhotoShutterCallback implements ShutterListener {
    final PhotoModule module;

    PhotoShutterCallback(PhotoModule module) {
        this.module = module;
    }

    public void onShutter(CameraProxy camera) {
        module.shutterCallbackTime = System.currentTimeMillis();
    }
}
