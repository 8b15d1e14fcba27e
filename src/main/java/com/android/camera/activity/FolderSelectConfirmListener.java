package com.android.camera.activity;

import android.content.DialogInterface;

import com.android.camera.util.CameraSettings;

class FolderSelectConfirmListener implements DialogInterface.OnClickListener {

    final SelectFolderActivity$FileAdapter$1 outer;
    final String path;

    FolderSelectConfirmListener(SelectFolderActivity$FileAdapter$1 outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is saved before finishing, so result 1 reaches the caller only after the
        // setting is stored.
        CameraSettings.getInstance().setSavePath(path);
        outer.this$1.activity.setResult(1);
        outer.this$1.activity.finish();
    }
}
