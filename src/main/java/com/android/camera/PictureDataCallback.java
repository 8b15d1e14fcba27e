package com.android.camera;

/**
 * Receives the bytes of a taken picture on the proxy's handler thread.
 */
interface PictureDataCallback {
    void onPictureTaken(byte[] data, CameraProxy camera);
}
