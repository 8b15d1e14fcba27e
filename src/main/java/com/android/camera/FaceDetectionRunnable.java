package com.android.camera;

import android.hardware.Camera;

/**
 * Hands the detected faces to the photo UI on the handler's thread.
 */
final class FaceDetectionRunnable implements Runnable {
    final FaceDetectCallback callback;
    final Camera.Face[] faces;

    FaceDetectionRunnable(FaceDetectCallback callback, Camera.Face[] faces) {
        this.callback = callback;
        this.faces = faces;
    }

    @Override
    public void run() {
        callback.ui.onFaceDetection(faces, callback.listener);
    }
}
