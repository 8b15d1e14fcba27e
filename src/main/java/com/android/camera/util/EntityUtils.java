package com.android.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.camera.entity.ParentEntity;

/**
 * Makes media entities from media store rows.
 */
public class EntityUtils {

    /**
     * Reads the media store row of {@code uri} into a picture or, for media type 3, a video
     * entity; null where the row doesn't exist.
     */
    public static ParentEntity createEntity(Context context, Uri uri, int mediaType) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return ParentEntity.create(cursor, mediaType);
        }
    }
}
