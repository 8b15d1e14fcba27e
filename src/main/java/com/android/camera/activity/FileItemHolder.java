/*
 * Holds a check box and a title text view as public fields that the caller fills in; the
 * constructor ignores its adapter argument.
 */
package com.android.camera.activity;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.prisario.camera.activity.SelectFolderActivity;

public class FileItemHolder {

    public AppCompatCheckBox checkBox;
    public TextView titleView;

    public FileItemHolder(SelectFolderActivity.FileAdapter adapter) {

    }
}
