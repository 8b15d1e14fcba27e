/*
 * Wraps an opened android.hardware.Camera so the photo module makes its parameter, preview, focus,
 * face detection and capture calls through one object. Autofocus results and focus-movement events
 * from the device are reposted onto the Handler the caller passes in. Those listeners therefore
 * run on that handler's thread and not on the camera's callback thread.
 */
package com.android.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Wraps the opened camera device; its callbacks reach the module on the given handler's thread,
 * each with this proxy.
 */
public class CameraProxy {
    private final Camera camera;

    public CameraProxy(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void autoFocus(final Handler handler, final FocusManager focusManager) {
        // The device's success flag goes to the FocusManager on the handler's thread; the second
        // argument is always false on this path.
        camera.autoFocus((success, device) -> handler.post(() -> focusManager.onAutoFocusResult(success, false)));
    }

    public void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    public void setAutoFocusMoveCallback(final Handler handler, final AutoFocusMoveCallback callback) {
        // The device object from the callback is dropped; the listener receives this proxy
        // instead.
        camera.setAutoFocusMoveCallback((start, device) -> handler.post(() -> callback.onAutoFocusMoving(start, this)));
    }

    public void startFaceDetection(Handler handler, PhotoUI ui) {
        // A maximum of zero detectable faces means the device reports no face detection, so
        // neither the listener nor the start call is made.
        if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
            camera.setFaceDetectionListener(FaceDetectCallback.create(handler, this, ui));
            camera.startFaceDetection();
        }
    }

    public void takePicture(Handler handler, ShutterListener shutter, PictureDataCallback jpeg) {
        // The raw callback is null, so only the shutter and JPEG callbacks are installed, each
        // wrapped with the handler and this proxy.
        camera.takePicture(ShutterCallbackImpl.create(handler, this, shutter), null,
                PictureTakenCallback.create(handler, this, jpeg));
    }
}
