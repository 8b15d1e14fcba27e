/*
 * Camera face detection listener that posts each detection result to a handler, so a
 * FaceDetectionRunnable handles the faces on that handler's thread. Instances come only from
 * create, which returns null when any argument is null.
 */
package com.android.camera;

import android.hardware.Camera;
import android.os.Handler;

class FaceDetectCallback implements Camera.FaceDetectionListener {

    private final Handler target;
    final CameraProxy listener;
    final PhotoUI ui;

    private FaceDetectCallback(Handler target, CameraProxy listener, PhotoUI ui) {
        this.target = target;
        this.listener = listener;
        this.ui = ui;
    }

    public static FaceDetectCallback create(Handler target, CameraProxy listener, PhotoUI ui) {

        if (target == null || listener == null || ui == null) {
            return null;
        } else {
            return new FaceDetectCallback(target, listener, ui);
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        target.post(new FaceDetectionRunnable(this, faces));
    }
}
