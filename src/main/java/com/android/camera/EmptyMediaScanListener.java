/*
 * Media scan completion listener whose constructor and callback do nothing, so scan results are
 * ignored.
 */
package com.android.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class EmptyMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    EmptyMediaScanListener(ShutterButtonListener listener) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
