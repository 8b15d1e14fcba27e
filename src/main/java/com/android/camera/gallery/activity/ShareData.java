/*
 * Holds one share-screen load result, all images plus their groups; both stay null until set.
 */
package com.android.camera.gallery.activity;

import java.util.List;

class ShareData {
    List allImages;
    final ShareActivity activity;
    List groups;

    ShareData(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }
}
