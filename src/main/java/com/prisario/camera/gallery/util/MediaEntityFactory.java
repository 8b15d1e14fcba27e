package com.prisario.camera.gallery.util;

import android.database.MatrixCursor;

import com.android.camera.entity.ParentEntity;

import java.io.File;

/** Makes the parcelable media entity of a file that the media store does not list yet. */
public class MediaEntityFactory {

    /**
     * The entity of the file at path: mediaType 1 a picture, 3 a video, with its size in pixels and
     * (for a video) duration. It is read from one row through the entity's own factory.
     */
    public static ParentEntity create(String path, int mediaType, int width, int height, long duration) {
        File file = new File(path);
        String name = file.getName();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mime_type", "_size", "title", "_data",
                "width", "height", "datetaken", "duration"});
        cursor.addRow(new Object[]{0L, mediaType == 3 ? "video/mp4" : "image/jpeg", file.length(),
                name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, path,
                width, height, file.lastModified(), duration});
        cursor.moveToFirst();
        try {
            return ParentEntity.create(cursor, mediaType);
        } finally {
            cursor.close();
        }
    }
}
