/*
 * Clears the camera view's isStop flag when run, on whichever thread runs it.
 */
package com.android.camera.filter.widget;

class StopResetTask implements Runnable {
    final MagicCameraView view;

    StopResetTask(MagicCameraView cameraView) {
        this.view = cameraView;
    }

    @Override
    public void run() {
        this.view.isStop = false;
    }
}
