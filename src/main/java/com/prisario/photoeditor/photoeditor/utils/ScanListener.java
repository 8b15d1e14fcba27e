package com.prisario.photoeditor.photoeditor.utils;

import android.net.Uri;

/** Told when the media scanner has entered a file: its path and its media store Uri. */
public interface ScanListener {
    void onScanCompleted(String path, Uri uri);
}
