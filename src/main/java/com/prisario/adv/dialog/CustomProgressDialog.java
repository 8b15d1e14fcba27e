/*
 * Manages full-window progress dialogs, one loading and one leaving, each kept in a static field
 * so either can be closed from anywhere. Every show method first dismisses both, builds a new
 * dialog and shows it only if the activity is not finishing, so at most one of them is tracked at
 * a time. dismissDialogInActivity closes only the dialogs bound to a given activity. onDismiss
 * clears the references when the current dialog goes away.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.lb.library.LogUtil;

import photo.filter.selfie.beauty.camera.R;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static CustomProgressDialog mLeavingDialog;
    private static CustomProgressDialog mLoadingDialog;

    /**
     * With showStatusBar true, the window is centered (gravity 17), fills the screen with -1 for
     * width and height, and has no dimming; the small dialog passes false and keeps the theme's
     * window size.
     */
    public CustomProgressDialog(Context context, int layoutResId, boolean showStatusBar) {
        super(context, R.style.adv_custom_dialog);
        setContentView(layoutResId);
        if (showStatusBar) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = 17;
            layoutParams.height = -1;
            layoutParams.width = -1;
            layoutParams.dimAmount = 0.0f;
            getWindow().setAttributes(layoutParams);
        }
        // Not cancelable by the back key or an outside touch, so only code can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    public static void dismissAll() {
        // Each dismiss is wrapped separately so an exception from one dialog does not stop the
        // other being dismissed, and both references are cleared even if dismiss fails.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logException("CustomProgressDialog", e);
        }
        mLoadingDialog = null;
        try {
            if (mLeavingDialog != null) {
                mLeavingDialog.dismiss();
            }
        } catch (Exception e2) {
            LogUtil.logException("CustomProgressDialog", e2);
        }
        mLeavingDialog = null;
    }

    public static void dismissDialogInActivity(Activity activity) {
        try {
            // Matches the dialog's context to the activity by identity, so a dialog opened from
            // another activity stays up.
            if (mLoadingDialog != null && mLoadingDialog.getContext() == activity) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            LogUtil.logException("CustomProgressDialog", e);
        }
        try {
            if (mLeavingDialog != null && mLeavingDialog.getContext() == activity) {
                mLeavingDialog.dismiss();
                mLeavingDialog = null;
            }
        } catch (Exception e2) {
            LogUtil.logException("CustomProgressDialog", e2);
        }
    }

    public static void showLeavingDialog(Context context, boolean showMessage) {
        dismissAll();
        // The context must be an Activity, because it is cast to one for the finishing check.
        mLeavingDialog = new CustomProgressDialog(context, showMessage ? R.layout.adv_show_leave : R.layout.adv_show_leave_no_msg, true);
        // When the activity is finishing, the dialog is still stored but is not shown.
        if (context != null && !((Activity) context).isFinishing()) {
            mLeavingDialog.show();
        }
    }

    public static void showLoadingDialog(Context context, int layoutId) {
        dismissAll();
        mLoadingDialog = new CustomProgressDialog(context, layoutId, true);
        if (context != null && !((Activity) context).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public static void showSmallLoadingDialog(Context context) {
        dismissAll();
        mLoadingDialog = new CustomProgressDialog(context, R.layout.adv_progress_small_layout, false);
        if (context != null && !((Activity) context).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Dismissing either current dialog clears both static references. A dialog that has already
     * been replaced leaves them alone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == mLoadingDialog || dialog == mLeavingDialog) {
            dismissAll();
        }
    }
}
