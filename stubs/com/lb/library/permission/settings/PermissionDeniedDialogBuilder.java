/*
 * Stand-in for the maker's private library class
 * com.lb.library.permission.settings.PermissionDeniedDialogBuilder, which no registry serves: only
 * the members the app calls, written from its callers.
 */
package com.lb.library.permission.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.dialog.CommenMaterialDialog;

/**
 * The dialog shown after a permission was refused: its confirm button opens the app's page in
 * the system settings, for a result under the request code.
 */
public class PermissionDeniedDialogBuilder {
    private final Activity activity;
    private CommenMaterialDialog.Builder dialogBuilder = new CommenMaterialDialog.Builder();
    private int requestCode;

    public PermissionDeniedDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public PermissionDeniedDialogBuilder setDialogBuilder(CommenMaterialDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
        return this;
    }

    public PermissionDeniedDialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AlertDialog build() {
        dialogBuilder.positiveListener = (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        };
        return CommenMaterialDialog.create(activity, dialogBuilder);
    }
}
