/*
 * Stand-in for the maker's private library's permission request (com.lb.library.permission), which
 * no registry serves: what PermissionRequestBuilder builds for PermissionUtils.requestPermissions.
 */
package com.lb.library.permission.request;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

/** The activity asking, its request code, the permissions and the explaining dialog. */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final CommenMaterialDialog.Builder dialogBuilder;

    PermissionRequest(Activity activity, int requestCode, String[] permissions, CommenMaterialDialog.Builder dialogBuilder) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.dialogBuilder = dialogBuilder;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public CommenMaterialDialog.Builder getDialogBuilder() {
        return dialogBuilder;
    }
}
