package com.prisario.photoeditor.photoeditor.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Has the system's media scanner enter a saved file in the media store; the listener may be null. */
public class MediaScanner {

    public MediaScanner(Context context, File file, String mimeType, ScanListener listener) {
        this(context, file.getAbsolutePath(), mimeType, listener);
    }

    public MediaScanner(Context context, String path, String mimeType, ScanListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, (scannedPath, uri) -> {
            if (listener != null) {
                listener.onScanCompleted(scannedPath, uri);
            }
        });
    }
}
