package com.android.camera.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.TextView;

/**
 * Cache for a row's views. Both fields stay null until assigned.
 */
class FileItemHolder {

    AppCompatCheckBox checkBox;
    TextView titleView;

    FileItemHolder(FolderListAdapter adapter) {

    }
}
