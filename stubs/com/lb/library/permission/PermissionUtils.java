/*
 * Stand-in for the maker's private library class com.lb.library.permission.PermissionUtils, which
 * no registry serves: only the members the app calls, written from its callers.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.request.PermissionRequest;

public class PermissionUtils {

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the request's permissions; the answer reaches the activity's
     * onRequestPermissionsResult with the request code. Where the system wants an explanation first
     * (the user refused once), the request's dialog explains and its confirm button asks.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        boolean rationale = false;
        for (String permission : request.getPermissions()) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        CommenMaterialDialog.Builder builder = request.getDialogBuilder();
        if (!rationale || builder == null) {
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
            return;
        }
        builder.positiveListener = (dialog, which) ->
                ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
        CommenMaterialDialog.create(activity, builder).show();
    }
}
