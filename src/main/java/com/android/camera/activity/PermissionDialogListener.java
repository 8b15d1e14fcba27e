/*
 * Dialog button listener that calls the settings activity's grantSdcardPermission whichever button
 * was pressed, because the button argument is never read. The annotation marks onClick as
 * targeting API level 21.
 */
package com.android.camera.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

import com.prisario.faceunity.activity.FUSettingsActivity;

class PermissionDialogListener implements DialogInterface.OnClickListener {

    final FUSettingsActivity activity;

    PermissionDialogListener(FUSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(DialogInterface dialog, int which) {
        activity.grantSdcardPermission();
    }
}
