package com.android.camera;

import android.content.DialogInterface;

/**
 * Runs the panorama error dialog's callback once the dialog is gone.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PanoramaDialogHelper helper;
    final Runnable callback;

    DialogDismissListener(PanoramaDialogHelper helper, Runnable callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.run();
        }
    }
}
