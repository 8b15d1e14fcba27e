/*
 * Delivers the picture bytes to the saver's onPictureTaken, together with the callback's camera
 * proxy, on whichever thread runs it.
 */
package com.android.camera;

class PictureDataRunnable implements Runnable {
    final PictureTakenCallback callback;
    final byte[] data;

    PictureDataRunnable(PictureTakenCallback pictureTakenCallback, byte[] data) {
        this.callback = pictureTakenCallback;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.saver.onPictureTaken(this.data, this.callback.listener);
    }
}
