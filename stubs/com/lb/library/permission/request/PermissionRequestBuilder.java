/*
 * Stand-in for the maker's private library class
 * com.lb.library.permission.request.PermissionRequestBuilder, which no registry serves: only the
 * members the app calls, written from its callers.
 */
package com.lb.library.permission.request;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

public class PermissionRequestBuilder {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private CommenMaterialDialog.Builder dialogBuilder;

    public PermissionRequestBuilder(Activity activity, int requestCode, String... permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /** The dialog that explains the request when the system asks for an explanation. */
    public PermissionRequestBuilder setDialogBuilder(CommenMaterialDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
        return this;
    }

    public PermissionRequest build() {
        return new PermissionRequest(activity, requestCode, permissions, dialogBuilder);
    }
}
