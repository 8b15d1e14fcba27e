package com.android.camera;

import android.location.Location;

/**
 * Receives the JPEG of a shot, with the place where it was taken, and has it saved: through the
 * chosen filter where there is one, else as it is.
 */
final class JpegPictureCallback implements PictureDataCallback {
    final PhotoModule module;
    final Location location;

    JpegPictureCallback(PhotoModule module, Location location) {
        this.module = module;
        this.location = location;
    }

    @Override
    public void onPictureTaken(byte[] data, CameraProxy camera) {
        module.onPictureTaken(data);
        if (!module.saveFiltered(data, this)) {
            new PictureSaveHandler(this).save(data);
        }
    }
}
