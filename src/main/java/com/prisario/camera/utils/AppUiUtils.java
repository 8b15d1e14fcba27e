package com.prisario.camera.utils;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shared pieces of the app's screens.
 */
public class AppUiUtils {

    /** A dialog builder with the app's title and OK / Cancel buttons; the caller sets the message. */
    public static CommenMaterialDialog.Builder createDialogBuilder(Activity activity) {
        CommenMaterialDialog.Builder builder = new CommenMaterialDialog.Builder();
        builder.title = activity.getString(R.string.app_name);
        builder.positiveText = activity.getString(android.R.string.ok);
        builder.negativeText = activity.getString(android.R.string.cancel);
        return builder;
    }
}
