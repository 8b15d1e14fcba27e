/*
 * Camera picture callback that posts the picture bytes to a handler, so the saver receives them on
 * that handler's thread through PictureDataRunnable. create returns null if any argument is null.
 */
package com.android.camera;

import android.hardware.Camera;
import android.os.Handler;

class PictureTakenCallback implements Camera.PictureCallback {

    private final Handler handler;
    final CameraProxy listener;
    final PictureDataCallback saver;

    private PictureTakenCallback(Handler handler, CameraProxy listener, PictureDataCallback saver) {
        this.handler = handler;
        this.listener = listener;
        this.saver = saver;
    }

    public static PictureTakenCallback create(Handler handler, CameraProxy listener, PictureDataCallback saver) {

        if (handler == null || listener == null || saver == null) {
            return null;
        } else {
            return new PictureTakenCallback(handler, listener, saver);
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Null data is still forwarded, but arrays shorter than 6 bytes, empty ones included, are
        // dropped.
        if(data == null || data.length >= 6) {
            this.handler.post(new PictureDataRunnable(this, data));
        }
    }
}
