package com.android.camera;

import android.app.Activity;
import android.view.View;

/**
 * The panorama mode's dialogs: a waiting dialog while the panorama is stitched, and an error
 * dialog whose OK runs a callback. At most one of them is open.
 */
public class WideAnglePanoramaUI {
    final Activity mActivity;
    private final PanoramaDialogHelper mDialogHelper;

    public WideAnglePanoramaUI(Activity activity) {
        mActivity = activity;
        mDialogHelper = new PanoramaDialogHelper(this);
    }

    public void showWaitingDialog(CharSequence message) {
        mDialogHelper.showProgress(message);
    }

    public void showAlertDialog(CharSequence title, CharSequence message, Runnable callback) {
        mDialogHelper.showError(title, message, callback);
    }

    public void dismissAllDialogs() {
        mDialogHelper.dismiss();
    }

    /** The error dialog's OK: closes the dialog, whose dismiss listener then runs the callback. */
    static class ErrorOkListener implements View.OnClickListener {
        final PanoramaDialogHelper helper;

        ErrorOkListener(PanoramaDialogHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onClick(View view) {
            helper.dismiss();
        }
    }
}
