/*
 * Shows at most one dialog at a time for the panorama UI: an indeterminate progress dialog, or an
 * error dialog with a title, a message and an OK button. Each show call first dismisses whatever
 * is open, and dismiss nulls both fields, so calling it twice is harmless.
 */
package com.android.camera;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

class PanoramaDialogHelper {
    final WideAnglePanoramaUI ui;
    private ProgressDialog progressDialog;
    Dialog dialog;

    PanoramaDialogHelper(WideAnglePanoramaUI wide) {
        this.ui = wide;
        this.progressDialog = null;
        this.dialog = null;
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void showProgress(CharSequence message) {
        dismiss();
        // Indeterminate and not cancelable, so it stays open until dismiss or another show call.
        this.progressDialog = ProgressDialog.show(this.ui.mActivity, null, message, true, false);
    }

    /**
     * The callback is handed to the dismiss listener; since back and outside touches cannot cancel
     * this dialog, it closes only by being dismissed.
     */
    public void showError(CharSequence title, CharSequence message, Runnable callback) {
        dismiss();
        this.dialog = new Dialog(this.ui.mActivity, R.style.CustomDialog);
        View view = LayoutInflater.from(this.ui.mActivity).inflate(R.layout.dialog_error, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content_msg)).setText(message);
        view.findViewById(R.id.dialog_ok).setOnClickListener(new WideAnglePanoramaUI.ErrorOkListener(this));
        this.dialog.setOnDismissListener(new DialogDismissListener(this, callback));
        this.dialog.setContentView(view);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
        // Width is set after show to nine tenths of the screen width; a 1080 pixel wide screen
        // gives 972.
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.width = (DisplayUtils.getScreenWidth(this.ui.mActivity) * 9) / 10;
        this.dialog.getWindow().setAttributes(attributes);
    }
}
