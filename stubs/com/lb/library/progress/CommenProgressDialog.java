/*
 * Stand-in for the maker's private library class com.lb.library.progress.CommenProgressDialog,
 * which no registry serves: a spinner dialog over an activity, one per activity.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lb.library.dialog.CommenBaseDialog;

public class CommenProgressDialog {

    public static void showProgressDialog(Activity activity, ProgressDialogParams params) {
        if (activity.isFinishing() || CommenBaseDialog.isShowing(activity)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminate(true);
        if (params.indeterminateDrawable != null) {
            bar.setIndeterminateDrawable(params.indeterminateDrawable);
        }
        int size = params.progressSize > 0 ? params.progressSize : FrameLayout.LayoutParams.WRAP_CONTENT;
        dialog.setContentView(bar, new FrameLayout.LayoutParams(size, size));
        if (params.backgroundDrawable != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(params.backgroundDrawable);
            dialog.getWindow().setDimAmount(params.dimAmount);
        }
        dialog.setCancelable(params.cancelable);
        CommenBaseDialog.show(activity, dialog);
    }
}
