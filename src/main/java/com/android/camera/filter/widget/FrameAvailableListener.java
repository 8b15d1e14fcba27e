/*
 * Turns each new camera frame arriving on the SurfaceTexture into a render request on the view, so
 * a draw is requested once per delivered frame.
 */
package com.android.camera.filter.widget;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    final MagicCameraView view;

    FrameAvailableListener(MagicCameraView cameraView) {
        this.view = cameraView;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.view.requestRender();
    }
}
