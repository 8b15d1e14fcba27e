/*
 * Stores one captured picture through ImageStorage with its title, time, orientation, EXIF data,
 * bytes and size. It then wraps the returned URI in a gallery entity, adds that to the shared
 * media list and refreshes the group data source.
 */
package com.android.camera;

import android.location.Location;
import android.net.Uri;

import com.android.camera.entity.ParentEntity;
import com.android.camera.exif.ExifData;
import com.android.camera.gallery.data.source.GroupDataSource;
import com.android.camera.media.MediaEntityList;
import com.android.camera.util.EntityUtils;

class SaveImageRunnable implements Runnable {
    final PictureSaveHandler owner;
    final String title;
    final long dateTaken;
    final int orientation;
    final ExifData exif;
    final byte[] data;
    final int width;
    final int height;

    SaveImageRunnable(PictureSaveHandler owner, String title, long dateTaken, int orientation, ExifData exif, byte[] data, int width, int height) {
        this.owner = owner;
        this.title = title;
        this.dateTaken = dateTaken;
        this.orientation = orientation;
        this.exif = exif;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The callback's location is copied into a new Location first, so later changes to that
        // object do not alter what is saved; with no location, null is passed.
        Uri uri = ImageStorage.addImage(this.owner.pictureCallback.module.activity.getContentResolver(), this.title, this.dateTaken, this.owner.pictureCallback.location == null ? null : new Location(this.owner.pictureCallback.location), this.orientation, this.exif, this.data, this.width, this.height);
        ParentEntity entity = EntityUtils.createEntity(this.owner.pictureCallback.module.activity, uri, 1);
        MediaEntityList.getInstance().add(entity);
        GroupDataSource.getInstance().refresh();
    }
}
