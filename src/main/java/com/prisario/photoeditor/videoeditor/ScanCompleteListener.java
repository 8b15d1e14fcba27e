/*
 * Runs after the cut output has been media-scanned. It dismisses the progress dialog if one
 * exists, sets result code 4 and finishes the activity through the CutListener's activity
 * reference.
 */
package com.prisario.photoeditor.videoeditor;

import android.net.Uri;

import com.prisario.photoeditor.photoeditor.utils.ScanListener;

class ScanCompleteListener implements ScanListener {
    ScanCompleteListener(CutListener cutListener) {
        this.listener = cutListener;
    }
    final CutListener listener;


    @Override public void onScanCompleted(String path, Uri uri) {
        if (listener.activity.dialogCutProgress != null) {
            listener.activity.dialogCutProgress.dismiss();
        }
        listener.activity.setResult(4);
        listener.activity.finish();
    }
}
