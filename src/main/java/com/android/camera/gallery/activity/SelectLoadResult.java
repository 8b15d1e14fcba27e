/*
 * Mutable holder pairing the album list and photo list from one select-screen load; both start
 * null.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class SelectLoadResult {
    List albumList;
    final SelectActivity activity;
    List photoList;

    SelectLoadResult(SelectActivity selectActivity) {
        this.activity = selectActivity;
    }
}
