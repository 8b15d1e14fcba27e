/*
 * Runnable that opens VideoCutActivity on one gallery item's file and expects a result.
 */
package com.android.camera.gallery.util;

import android.content.Intent;
import android.net.Uri;

import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.photoeditor.videoeditor.VideoCutActivity;

import java.io.File;

public final class VideoCutLauncher implements Runnable {
    final BaseGalleryActivity activity;
    final ImageEntity entity;

    public VideoCutLauncher(BaseGalleryActivity baseActivity, ImageEntity imageEntity) {
        this.activity = baseActivity;
        this.entity = imageEntity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, VideoCutActivity.class);
        intent.setData(Uri.fromFile(new File(this.entity.getPath())));
        // Request code 4 lets the activity's onActivityResult tell this result apart from others.
        this.activity.startActivityForResult(intent, 4);
    }
}
