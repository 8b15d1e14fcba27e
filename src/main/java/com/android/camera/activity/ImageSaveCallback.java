/*
 * Does the whole rename as one task. The file on disk is renamed first, and only if that works is
 * the media store row rewritten and read back. Either outcome is posted to the UI thread, which
 * uses the activity and dialog held in Owner.
 */
package com.android.camera.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.android.camera.entity.ParentEntity;
import com.android.camera.util.EntityUtils;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

/**
 * Renames an item's file and its media store row off the main thread, then has SaveEntityRunnable
 * put the renamed item into the pager; on failure it closes the saving dialog with a message.
 */
class ImageSaveCallback implements Runnable {

    /** The rename's owner: the pager screen and the saving dialog (javac's names for them). */
    static class Owner {
        final GalleryActivity this$0;
        final Dialog val$saveDialog;

        Owner(GalleryActivity activity, Dialog saveDialog) {
            this.this$0 = activity;
            this.val$saveDialog = saveDialog;
        }
    }

    final Owner owner;
    final ParentEntity entity;
    final String newName;

    ImageSaveCallback(Owner owner, ParentEntity entity, String newName) {
        this.owner = owner;
        this.entity = entity;
        this.newName = newName;
    }

    @Override
    public void run() {
        GalleryActivity activity = owner.this$0;
        File from = new File(entity.getPath());
        String name = from.getName();
        int dot = name.lastIndexOf('.');
        // Keeps the old extension, taken from the last dot: renaming /DCIM/a.b.jpg to "trip" gives
        // /DCIM/trip.jpg, and a name with no dot gets no extension.
        File to = new File(from.getParentFile(), newName + (dot < 0 ? "" : name.substring(dot)));
        ParentEntity saved = null;
        // The exists check comes first, so an existing file is never replaced; a failed rename
        // leaves saved null and takes the failure branch.
        if (!to.exists() && from.renameTo(to)) {
            // The row keeps its id; only the collection, video or images, follows isVideo.
            Uri uri = ContentUris.withAppendedId(entity.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entity.getId());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, to.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, to.getName());
            values.put(MediaStore.MediaColumns.TITLE, newName);
            activity.getContentResolver().update(uri, values, null, null);
            // Reads the updated row back; a null result here also ends in the failure message.
            saved = EntityUtils.createEntity(activity, uri, entity.isVideo() ? 3 : 1);
        }
        if (saved != null) {
            activity.runOnUiThread(new SaveEntityRunnable(this, saved));
        } else {
            activity.runOnUiThread(() -> {
                owner.val$saveDialog.dismiss();
                Toast.makeText(activity, R.string.pager_rename_failed, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
