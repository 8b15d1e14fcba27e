/*
 * Runnable that presses the shutter on the camera activity's current module. The module is read
 * when the runnable runs, and a module that does not take shutter clicks is skipped.
 */
package com.android.camera.activity;

import com.android.camera.CameraModule;
import com.android.camera.ShutterButtonListener;

class ShutterRunnable implements Runnable {

    final CameraActivity activity;

    ShutterRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraModule currentModule = activity.mCurrentModule;
        if (currentModule instanceof ShutterButtonListener) {
            ((ShutterButtonListener) currentModule).onShutterButtonClick();
        }
    }
}
