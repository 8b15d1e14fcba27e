package com.android.camera.activity;

/**
 * Two mutable int counters, both zero after either constructor.
 */
final class FolderCounts {

    int first;
    int second;

    FolderCounts(SelectFolderActivity$1 owner) {

    }

    private FolderCounts() {
    }
}
