/*
 * Stand-in for the device's media store (authority "media"), which Robolectric doesn't have: a
 * ContentProvider over real SQLite answering the MediaStore queries, inserts, updates, deletes and
 * file opens that the app makes, for the images, video and audio under the emulated external
 * storage. Like the device it tells the observers of a changed row's images / video Uri (and its
 * table) whichever Uri the change came through. Like the device's media scanner, when it is
 * created it enters the files in that storage that it doesn't have and drops the rows whose file
 * is gone. The host (the start command) and the tests register it.
 */
package device.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final int FILES = 0;
    private static final int IMAGES = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;
    private static final String[] PATHS = {"file", "images/media", "audio/media", "video/media"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + PATHS[i], i * 2);
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + PATHS[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media_store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT, relative_path TEXT, width INTEGER, height INTEGER,"
                        + " orientation INTEGER DEFAULT 0, duration INTEGER, latitude REAL, longitude REAL,"
                        + " description TEXT, album TEXT, artist TEXT, resolution TEXT, bookmark INTEGER,"
                        + " isprivate INTEGER, is_pending INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // As the device's scanner does, it forgets the files that are gone and enters the new ones.
        Set<String> known = new HashSet<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).exists()) {
                    known.add(cursor.getString(0));
                } else {
                    db.delete("files", MediaStore.MediaColumns.DATA + " = ?", new String[]{cursor.getString(0)});
                }
            }
        }
        // Robolectric keeps the public folders (DCIM, Pictures, ...) apart from the storage root.
        scan(Environment.getExternalStorageDirectory(), known);
        if (!storage().equals(Environment.getExternalStorageDirectory())) {
            scan(storage(), known);
        }
        return true;
    }

    /** The folder that holds the public folders, where inserts with a relative path go. */
    private static File storage() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    /** Enters every image, video and audio file under {@code dir} that isn't known, as the media scanner does. */
    private void scan(File dir, Set<String> known) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, known);
            } else if (mediaType(child.getName()) != FILES && known.add(child.getAbsolutePath())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, child.getAbsolutePath());
                insert(MediaStore.Files.getContentUri("external"), values);
            }
        }
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : URLConnection.guessContentTypeFromName(name);
    }

    private static int mediaType(String name) {
        String mime = mimeType(name);
        if (mime == null) {
            return FILES;
        }
        return mime.startsWith("image/") ? IMAGES : mime.startsWith("video/") ? VIDEO : mime.startsWith("audio/") ? AUDIO : FILES;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** The rows that a URI names: a media kind, or one row of it, with the caller's selection. */
    private static String where(Uri uri, String selection) {
        int code = match(uri);
        StringBuilder where = new StringBuilder();
        if (code / 2 != FILES) {
            where.append("media_type = ").append(code / 2);
        }
        if (code % 2 == 1) {
            where.append(where.length() > 0 ? " AND " : "").append("_id = ").append(ContentUris.parseId(uri));
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(where.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
        }
        return where.length() > 0 ? where.toString() : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath() != null && uri.getPath().contains("/thumbnails")) {
            // No thumbnails are kept: an empty answer, as a device without cached ones gives.
            return new MatrixCursor(projection != null ? projection : new String[]{BaseColumns._ID});
        }
        // Rows whose is_pending is set are returned like any other here, unlike the device's media
        // store, which leaves pending items out of a query unless it is asked to include them.
        Cursor cursor = helper.getReadableDatabase().query("files", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A table Uri (an even match code) gives null here, unlike the device's media store, which
        // gives the kind's directory type, such as the image table's vnd.android.cursor.dir/image.
        if (match(uri) % 2 == 0) {
            return null;
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        int kind = match(uri) / 2;
        ContentValues values = new ContentValues(initial);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            File dir = new File(storage(),
                    relative != null ? relative : kind == VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The display name is used as it stands, so inserting a name that is already taken
            // gives the same _data path. The conflict-replace insert below then overwrites that
            // row. The device's media store instead makes the file name unique.
            path = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        File file = new File(path);
        String name = file.getName();
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(values, MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(values, MediaStore.MediaColumns.MIME_TYPE, mimeType(name));
        if (!values.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, kind != FILES ? kind : mediaType(name));
        }
        File parent = file.getParentFile();
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        long now = System.currentTimeMillis();
        putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, (file.exists() ? file.lastModified() : now) / 1000);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_TAKEN, file.exists() ? file.lastModified() : now);
        putIfAbsent(values, MediaStore.MediaColumns.SIZE, file.length());
        if (file.exists() && !values.containsKey(MediaStore.MediaColumns.WIDTH)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, options.outWidth);
                values.put(MediaStore.MediaColumns.HEIGHT, options.outHeight);
            }
        }
        if (file.exists() && values.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE) == VIDEO
                && !values.containsKey(MediaStore.Video.VideoColumns.DURATION)) {
            // the device's scanner reads a video's length from the file
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    values.put(MediaStore.Video.VideoColumns.DURATION, Long.parseLong(duration));
                }
            } catch (Exception e) {
                // not a readable video: no length
            }
        }
        // CONFLICT_REPLACE on the unique _data column deletes an existing row with that path and
        // inserts a new row with a new _id. So a Uri handed out before for that file no longer
        // matches any row.
        long id = helper.getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        int type = values.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE);
        String kindPath = PATHS[type < PATHS.length ? type : FILES];
        Uri inserted = ContentUris.withAppendedId(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + kindPath), id);
        getContext().getContentResolver().notifyChange(uri, null);
        notifyChange(kindUris(where(inserted, null), null));
        return inserted;
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            if (value instanceof Long) {
                values.put(key, (Long) value);
            } else {
                values.put(key, value.toString());
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        notifyChange(kindUris(where(uri, selection), selectionArgs));
        return count;
    }

    /**
     * The images / video Uris of the rows that {@code where} names, with their tables: the device
     * tells their observers of a change, whichever Uri it was made through.
     */
    private Set<Uri> kindUris(String where, String[] args) {
        Set<Uri> uris = new LinkedHashSet<>();
        try (Cursor cursor = helper.getReadableDatabase().query("files", new String[]{MediaStore.Files.FileColumns.MEDIA_TYPE,
                BaseColumns._ID}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                int type = cursor.getInt(0);
                if (type == IMAGES || type == VIDEO) {
                    Uri table = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + PATHS[type]);
                    uris.add(table);
                    uris.add(ContentUris.withAppendedId(table, cursor.getLong(1)));
                }
            }
        }
        return uris;
    }

    private void notifyChange(Set<Uri> uris) {
        for (Uri uri : uris) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** Deletes the rows and, as the device does, their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        Set<Uri> changed = kindUris(where, selectionArgs);
        try (Cursor cursor = helper.getReadableDatabase().query("files", new String[]{MediaStore.MediaColumns.DATA},
                where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        int count = helper.getWritableDatabase().delete("files", where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        notifyChange(changed);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
