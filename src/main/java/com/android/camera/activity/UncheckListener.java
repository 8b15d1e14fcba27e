/*
 * Dialog listener that clears the given check box on any button click. The view is stored as a
 * plain View and cast on click, so it must be an AppCompatCheckBox; the adapter argument is not
 * kept.
 */
package com.android.camera.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.prisario.camera.activity.SelectFolderActivity;

public class UncheckListener implements DialogInterface.OnClickListener {

    final View checkBox;

    public UncheckListener(SelectFolderActivity.FileAdapter outer, View checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AppCompatCheckBox) checkBox).setChecked(false);
    }
}
