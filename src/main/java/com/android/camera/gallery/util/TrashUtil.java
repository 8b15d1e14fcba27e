package com.android.camera.gallery.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The gallery's trash: deleted pictures and videos wait in the app's trash folder (each in a
 * folder of its own, so names never clash and a restore keeps the name) with a record of where
 * they lay, when they were deleted and what the media store knew of them, until they are
 * restored, deleted for good, or older than the retention time and purged by {@link #update()}.
 */
public final class TrashUtil {
    /** The retention time while GalleryConfig.trashTime holds no choice (0). */
    public static final int DEFAULT_TRASH_DAYS = 30;
    private static final long DAY = 86400000L;
    private static final String TABLE = "trash";

    private TrashUtil() {
    }

    /** The folder that holds the trash items, in the app's private storage. */
    public static File getTrashDir() {
        return new File(CameraApp.appContext.getFilesDir(), "trash");
    }

    /** A new empty folder in the trash for one item. */
    static synchronized File newTrashFolder() {
        File dir;
        long stamp = System.currentTimeMillis();
        do {
            dir = new File(getTrashDir(), String.valueOf(stamp++));
        } while (dir.exists());
        dir.mkdirs();
        return dir;
    }

    /** Whether {@code path} lies in the trash folder. */
    static boolean isInTrash(String path) {
        return path != null && path.startsWith(getTrashDir().getAbsolutePath() + File.separator);
    }

    /** How many days an item stays in the trash: GalleryConfig.trashTime, or the default. */
    public static int getTrashDays() {
        return GalleryConfig.trashTime > 0 ? GalleryConfig.trashTime : DEFAULT_TRASH_DAYS;
    }

    /** The items in the trash, the last deleted first; their path is the file in the trash. */
    public static synchronized List<ImageEntity> getTrashImages() {
        List<ImageEntity> images = new ArrayList<>();
        List<String> lost = new ArrayList<>();
        try (Helper helper = new Helper(); Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null,
                null, null, "delete_time DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                if (!new File(path).exists()) {
                    lost.add(path);
                    continue;
                }
                String original = cursor.getString(cursor.getColumnIndexOrThrow("original_path"));
                File folder = new File(original).getParentFile();
                ImageEntity image = new ImageEntity(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), path,
                        cursor.getLong(cursor.getColumnIndexOrThrow("size")), cursor.getInt(cursor.getColumnIndexOrThrow("width")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("height")), cursor.getLong(cursor.getColumnIndexOrThrow("date_taken")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("video")) != 0, cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                        folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), folder.getName());
                image.setOriginalPath(original);
                image.setDeleteTime(cursor.getLong(cursor.getColumnIndexOrThrow("delete_time")));
                images.add(image);
            }
        }
        for (String path : lost) {
            remove(path);
        }
        return images;
    }

    /** Records that {@code image} now lies in the trash at {@code trashPath}. */
    static synchronized void add(ImageEntity image, String trashPath) {
        ContentValues values = new ContentValues();
        values.put("path", trashPath);
        values.put("original_path", image.getPath());
        values.put("delete_time", System.currentTimeMillis());
        values.put("size", image.getSize());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        values.put("date_taken", image.getDateTaken());
        values.put("video", image.isVideo() ? 1 : 0);
        values.put("duration", image.getDuration());
        try (Helper helper = new Helper()) {
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Forgets the trash item at {@code trashPath} and removes its folder once empty. */
    static synchronized void remove(String trashPath) {
        if (!isInTrash(trashPath)) {
            return;
        }
        try (Helper helper = new Helper()) {
            helper.getWritableDatabase().delete(TABLE, "path = ?", new String[]{trashPath});
        }
        File folder = new File(trashPath).getParentFile();
        if (!folder.equals(getTrashDir())) {
            folder.delete();
        }
    }

    /** Purges the items older than the retention time; returns how many went. */
    public static int update() {
        return purge(System.currentTimeMillis());
    }

    /** Deletes for good the items deleted more than {@link #getTrashDays()} days before {@code now}. */
    static synchronized int purge(long now) {
        List<String> old = new ArrayList<>();
        try (Helper helper = new Helper(); Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"path"},
                "delete_time <= ?", new String[]{String.valueOf(now - getTrashDays() * DAY)}, null, null, null)) {
            while (cursor.moveToNext()) {
                old.add(cursor.getString(0));
            }
        }
        for (String path : old) {
            new File(path).delete();
            remove(path);
        }
        // Folders made for a move to the trash that failed stay empty: they go a day later.
        File[] folders = getTrashDir().listFiles();
        if (folders != null) {
            for (File folder : folders) {
                String[] children = folder.list();
                if (children != null && children.length == 0 && folder.lastModified() < now - DAY) {
                    folder.delete();
                }
            }
        }
        return old.size();
    }

    /** The trash records and the favourites (FavoriteUtil), in the app's database "trash.db". */
    static final class Helper extends SQLiteOpenHelper implements AutoCloseable {
        Helper() {
            super(CameraApp.appContext, "trash.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE,"
                    + " original_path TEXT, delete_time INTEGER, size INTEGER, width INTEGER, height INTEGER,"
                    + " date_taken INTEGER, video INTEGER, duration INTEGER)");
            onUpgrade(db, 1, 2);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL("CREATE TABLE " + FavoriteUtil.TABLE + " (path TEXT PRIMARY KEY)");
            }
        }
    }
}
