package com.android.camera.gallery.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.camera.gallery.entity.ImageEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gallery's favourites: the paths of the pictures and videos the user marked, kept beside the
 * trash's records in the app's database. The favourites album lists those the media store holds.
 */
public final class FavoriteUtil {
    static final String TABLE = "favorite";

    private FavoriteUtil() {
    }

    /** The paths of the favourites. */
    public static synchronized Set<String> getFavoritePaths() {
        Set<String> paths = new HashSet<>();
        try (TrashUtil.Helper helper = new TrashUtil.Helper();
             Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"path"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Marks the items as favourites, or takes them out. */
    public static synchronized void setFavorite(List<ImageEntity> images, boolean favorite) {
        try (TrashUtil.Helper helper = new TrashUtil.Helper()) {
            SQLiteDatabase db = helper.getWritableDatabase();
            for (ImageEntity image : images) {
                if (favorite) {
                    ContentValues values = new ContentValues();
                    values.put("path", image.getPath());
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.delete(TABLE, "path = ?", new String[]{image.getPath()});
                }
            }
        }
    }
}
