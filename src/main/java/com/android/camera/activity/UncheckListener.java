package com.android.camera.activity;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

/**
 * Dialog button handler that clears the checkbox. The outer argument is not kept.
 */
class UncheckListener implements DialogInterface.OnClickListener {

    final View checkBox;

    UncheckListener(SelectFolderActivity$FileAdapter$1 outer, View checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AppCompatCheckBox) checkBox).setChecked(false);
    }
}
