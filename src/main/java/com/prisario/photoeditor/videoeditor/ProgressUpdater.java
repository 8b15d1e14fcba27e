/*
 * Writes one progress value into the cut dialog's percentage text and progress bar; because it
 * touches views, it has to run on the UI thread.
 */
package com.prisario.photoeditor.videoeditor;

class ProgressUpdater implements Runnable {
    ProgressUpdater(DialogCutProgress dialogCutProgress, int progress) {
        progressDialog = dialogCutProgress;
        this.progress = progress;
    }

    final DialogCutProgress progressDialog;
    final int progress;

    @Override public void run() {
        progressDialog.mTextView.setText(progress + "%");
        progressDialog.mProgressBar.setProgress(progress);
    }
}
