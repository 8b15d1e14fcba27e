package com.prisario.camera.utils.blur;

import android.graphics.Bitmap;

import com.prisario.camera.model.background.BackgroundTarget;

/** Hands a loaded (blurred) background picture to its target; called on the main thread. */
public class BackgroundBlurCallback {
    private final BackgroundTarget target;

    public BackgroundBlurCallback(BackgroundTarget target) {
        this.target = target;
    }

    /** A null bitmap (the picture can't be read) leaves the background as it is. */
    public void onLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            target.setBackgroundObj(bitmap);
        }
    }
}
