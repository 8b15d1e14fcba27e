package com.android.camera.data.image.store;

import android.database.Cursor;
import android.provider.MediaStore;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.entity.ImageEntity;

/**
 * The gallery's access to the pictures and videos of the media store.
 */
public class AlbumManager {
    private static final AlbumManager INSTANCE = new AlbumManager();

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    /** The media store's picture or video at {@code path}, or null where the store has none. */
    public ImageEntity getImageEntity(String path) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_TAKEN};
        try (Cursor cursor = CameraApp.appContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new ImageEntity(cursor.getLong(0), path, cursor.getLong(1), cursor.getInt(2), cursor.getInt(3),
                    cursor.getLong(4));
        }
    }
}
