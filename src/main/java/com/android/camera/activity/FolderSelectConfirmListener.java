package com.android.camera.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.camera.util.CameraSettings;
import com.prisario.camera.activity.SelectFolderActivity;

import java.io.File;

public class FolderSelectConfirmListener implements DialogInterface.OnClickListener {

    final SelectFolderActivity.FileAdapter outer;
    final String path;

    public FolderSelectConfirmListener(SelectFolderActivity.FileAdapter outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is saved before finishing, so the result (the folder as a file Uri) reaches the
        // caller only after the setting is stored.
        CameraSettings.getInstance().setSavePath(path);
        outer.activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        outer.activity.finish();
    }
}
