/*
 * Mutable pair of public int fields; neither constructor sets them, so both start at zero.
 */
package com.android.camera.activity;

import com.prisario.camera.activity.SelectFolderActivity;

public final class FolderCounts {

    public int first;
    public int second;

    public FolderCounts(SelectFolderActivity owner) {

    }

    private FolderCounts() {
    }
}
