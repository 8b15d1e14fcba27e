/*
 * Relays a cut task's progress and result to VideoCutActivity's progress dialog. On success it
 * shows the output path and starts a media scan of the new file, and the scan's completion then
 * closes the screen.
 */
package com.prisario.photoeditor.videoeditor;

import com.prisario.photoeditor.photoeditor.utils.MediaScanner;
import com.lb.library.DisplayUtils;

class CutListener implements CutCallback {

    public void onCutFinished(final boolean resultOK, final String sourcePath, final String outputPath) {
        if (resultOK) {
            DisplayUtils.showToast(activity, 0, outputPath);
            new MediaScanner(activity.getApplicationContext(), outputPath, "video/*", new ScanCompleteListener(this));
        } else {
            if (activity.dialogCutProgress != null) {
                activity.dialogCutProgress.dismiss();
            }
        }
    }
    CutListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    public void onProgress(int progress) {
        // A progress value is dropped unless the dialog exists and is currently visible.
        if (activity.dialogCutProgress != null && activity.dialogCutProgress.isVisible()) {
            activity.dialogCutProgress.setProgress(progress);
        }
    }
}
