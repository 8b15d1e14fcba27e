/*
 * Keeps the device media database in step with files the app adds, moves or deletes. A lazily
 * created singleton holds a ContentResolver and application context that init must set before any
 * query, insert, delete or update runs. Each path is sent to the images, video, audio or generic
 * files table by the fileType that FileTypeDetector reports, and rows are matched on their DATA
 * column. queryMediaInfo reads one row into a MediaInfo, and insertFile copies a source file's row
 * into a new row for another path. updatePaths and updateEntry rewrite the path, bucket and name
 * columns when files move, and a failed insert falls back to a media scan of the path.
 */
package app.media.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import com.lb.library.Logger;

import app.media.gallery.model.MediaInfo;
import app.media.gallery.util.FileNames;
import app.media.common.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLibrary {
    /**
     * Log tag shared by the Logger and Log calls below.
     */
    private static final String tag = "alex_" + MediaLibrary.class.getSimpleName();

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static MediaLibrary instance;

    /**
     * resolver and appContext stay null until init runs; queryMediaInfo fails outright if called
     * before that, while the other public methods catch the exception and only log it.
     */
    private ContentResolver resolver;
    private Context appContext;

    /**
     * The generic files table holds rows of every media type, so folder listings and path updates
     * use it to match images, videos and audio alike.
     */
    public static final Uri filesUri = Files.getContentUri("external");
    public static final Uri imagesUri = Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri videosUri = Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri audiosUri = Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Columns read back by readImageInfo; "isprivate" is not a MediaStore constant and is asked
     * for by name.
     */
    private static final String[] imageProjection = {
            Images.Media._ID,
            Images.Media.TITLE,
            Images.Media.DISPLAY_NAME,
            Images.Media.BUCKET_ID,
            Images.Media.BUCKET_DISPLAY_NAME,
            Images.Media.DATA,
            Images.Media.MIME_TYPE,
            Images.Media.DATE_TAKEN,
            Images.Media.SIZE,
            Images.Media.WIDTH,
            Images.Media.HEIGHT,
            Images.Media.LATITUDE,
            Images.Media.LONGITUDE,
            Images.Media.ORIENTATION,
            "isprivate",
    };

    /**
     * Column order here does not matter, because every read goes through getColumnIndex by name.
     */
    private static final String[] videoProjection = {
            Video.Media._ID,
            Video.Media.TITLE,
            Video.Media.DISPLAY_NAME,
            Video.Media.BUCKET_ID,
            Video.Media.BUCKET_DISPLAY_NAME,
            Video.Media.DATA,
            Video.Media.MIME_TYPE,
            Video.Media.DATE_TAKEN,
            Video.Media.SIZE,
            Video.Media.WIDTH,
            Video.Media.HEIGHT,
            Video.Media.LATITUDE,
            Video.Media.LONGITUDE,
            Video.Media.DURATION,
            Video.Media.RESOLUTION,
            "bookmark",
            "isprivate",
    };

    /**
     * There are no bucket, size-in-pixels, date or location columns here, so those MediaInfo
     * fields keep their default values for audio rows.
     */
    private static final String[] audioProjection = {
            Audio.Media._ID,
            Audio.Media.TITLE,
            Audio.Media.DISPLAY_NAME,
            Audio.Media.DATA,
            Audio.Media.MIME_TYPE,
            Audio.Media.SIZE,
            Audio.Media.DURATION,
            "bookmark",
            Audio.Media.ALBUM,
            Audio.Media.ARTIST,
    };


    private MediaLibrary() {
    }
    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first check from creating two instances.
     */
    public static MediaLibrary getInstance() {
        if (instance == null) {
            synchronized (MediaLibrary.class) {
                if (instance == null) {
                    instance = new MediaLibrary();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's context, so the singleton does
        // not hold on to a short-lived component such as an Activity.
        this.appContext = context.getApplicationContext();
        this.resolver = context.getContentResolver();
    }


    /**
     * desFile decides the table and projection, and idFilePath is the exact DATA value to match;
     * insertFile passes the same path for both. Returns null when the cursor is null or no row
     * matches.
     */
    public MediaInfo queryMediaInfo(String desFile, String idFilePath) {
        MediaInfo mediaInfo = null;
        String[] selectionArgs = {idFilePath};
        Uri uri = uriForPath(desFile);//得到Uri
        PuzzleShareAdapter fileTypeInfo = FileTypeDetector.detect(desFile);
        Logger.log(tag, "fileType：" + fileTypeInfo.fileType + "，mimeType：" + fileTypeInfo.mimeType);
        int queryType = fileTypeInfo.fileType;
        // Type 1 uses the audio projection, type 2 the video projection, and every other type the
        // image projection. MediaColumns.DATA is the same column name in every table, so the
        // Images constant works as the selection for all of them.
        Cursor cursor = resolver.query(//查询文件
                uri,
                queryType != 1 ? queryType != 2 ? imageProjection : videoProjection : audioProjection,
                Images.Media.DATA + "=?",
                selectionArgs,
                null);

        // Only the first matching row is read, even if several rows share the path.
        if (cursor != null && cursor.moveToFirst()) {
            int type = FileTypeDetector.detect(desFile).fileType;
            // This switch must pick the same branch as the projection chosen above, because
            // getColumnIndex returns -1 for a column that was not queried.
            switch (type) {//文件类型
                case 2:
                    mediaInfo = new MediaInfo();
                    mediaInfo.id = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
                    mediaInfo.title = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
                    mediaInfo.displayName = cursor.getString(cursor.getColumnIndex(Video.Media.DISPLAY_NAME));
                    mediaInfo.bucketId = cursor.getLong(cursor.getColumnIndex(Video.Media.BUCKET_ID));
                    mediaInfo.bucketDisplayName = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME));
                    mediaInfo.path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                    mediaInfo.mimeType = cursor.getString(cursor.getColumnIndex(Video.Media.MIME_TYPE));
                    mediaInfo.dateTaken = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_TAKEN));
                    mediaInfo.size = cursor.getLong(cursor.getColumnIndex(Video.Media.SIZE));
                    mediaInfo.width = cursor.getInt(cursor.getColumnIndex(Video.Media.WIDTH));
                    mediaInfo.height = cursor.getInt(cursor.getColumnIndex(Video.Media.HEIGHT));
                    mediaInfo.latitude = cursor.getDouble(cursor.getColumnIndex(Video.Media.LATITUDE));
                    mediaInfo.longitude = cursor.getDouble(cursor.getColumnIndex(Video.Media.LONGITUDE));
                    mediaInfo.duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
                    mediaInfo.resolution = cursor.getString(cursor.getColumnIndex(Video.Media.RESOLUTION));
                    mediaInfo.bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
                    mediaInfo.isPrivate = cursor.getString(cursor.getColumnIndex("isprivate"));
                    break;
                case 1:
                    mediaInfo = new MediaInfo();
                    mediaInfo.id = cursor.getLong(cursor.getColumnIndex(Audio.Media._ID));
                    mediaInfo.title = cursor.getString(cursor.getColumnIndex(Audio.Media.TITLE));
                    mediaInfo.displayName = cursor.getString(cursor.getColumnIndex(Audio.Media.DISPLAY_NAME));
                    mediaInfo.path = cursor.getString(cursor.getColumnIndex(Audio.Media.DATA));
                    mediaInfo.mimeType = cursor.getString(cursor.getColumnIndex(Audio.Media.MIME_TYPE));
                    mediaInfo.size = cursor.getLong(cursor.getColumnIndex(Audio.Media.SIZE));
                    mediaInfo.duration = cursor.getLong(cursor.getColumnIndex(Audio.Media.DURATION));
                    mediaInfo.bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
                    mediaInfo.album = cursor.getString(cursor.getColumnIndex(Audio.Media.ALBUM));
                    mediaInfo.artist = cursor.getString(cursor.getColumnIndex(Audio.Media.ARTIST));
                    break;
                // Every type other than 1 and 2 is read as an image, matching the image projection
                // used for those types in the query.
                default:
                    mediaInfo = readImageInfo(cursor);
                    break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (mediaInfo != null) {
            mediaInfo.toString();
        }
        return mediaInfo;
    }






    //创建图片的媒体信息对象
    private MediaInfo readImageInfo(Cursor cursor) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.id = cursor.getLong(cursor.getColumnIndex(Images.Media._ID));
        mediaInfo.title = cursor.getString(cursor.getColumnIndex(Images.Media.TITLE));
        mediaInfo.displayName = cursor.getString(cursor.getColumnIndex(Images.Media.DISPLAY_NAME));
        mediaInfo.bucketId = cursor.getLong(cursor.getColumnIndex(Images.Media.BUCKET_ID));
        mediaInfo.bucketDisplayName = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
        mediaInfo.path = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
        mediaInfo.mimeType = cursor.getString(cursor.getColumnIndex(Images.Media.MIME_TYPE));
        mediaInfo.dateTaken = cursor.getLong(cursor.getColumnIndex(Images.Media.DATE_TAKEN));
        mediaInfo.size = cursor.getLong(cursor.getColumnIndex(Images.Media.SIZE));
        mediaInfo.width = cursor.getInt(cursor.getColumnIndex(Images.Media.WIDTH));
        mediaInfo.height = cursor.getInt(cursor.getColumnIndex(Images.Media.HEIGHT));
        mediaInfo.latitude = cursor.getDouble(cursor.getColumnIndex(Images.Media.LATITUDE));
        mediaInfo.longitude = cursor.getDouble(cursor.getColumnIndex(Images.Media.LONGITUDE));
        mediaInfo.orientation = cursor.getInt(cursor.getColumnIndex(Images.Media.ORIENTATION));
        mediaInfo.isPrivate = cursor.getString(cursor.getColumnIndex("isprivate"));
        return mediaInfo;
    }

    /**
     * Picks the table from the detected type. For example, type 4 gives imagesUri, type 2 gives
     * videosUri, and an unlisted type such as 3 falls to filesUri.
     */
    private Uri uriForPath(String path) {
        int type = FileTypeDetector.detect(path).fileType;
        switch (type) {
            case 4:
                return imagesUri;
            case 2:
                return videosUri;
            case 1:
                return audiosUri;
            default:
                return filesUri;
        }
    }

    public void insert(MediaInfo mediaInfo) {
        // A null MediaInfo is ignored without logging anything.
        if (mediaInfo == null) {
            return;
        }
        Logger.log(tag, "--->>> 新增文件到媒体库：" + mediaInfo.toString());
        try {
            // The columns common to every table are set first, and the type-specific columns are
            // added below.
            ContentValues values = new ContentValues();
            values.put(MediaColumns.TITLE, mediaInfo.title);
            values.put(MediaColumns.DISPLAY_NAME, mediaInfo.displayName);
            values.put(MediaColumns.MIME_TYPE, mediaInfo.mimeType);
            values.put(MediaColumns.DATA, mediaInfo.path);
            values.put(MediaColumns.SIZE, mediaInfo.size);
            values.put(Images.Media.LATITUDE, mediaInfo.latitude);
            values.put(Images.Media.LONGITUDE, mediaInfo.longitude);
            Uri uri;
            // The table is chosen from the type detected from mediaInfo.path, not from
            // mediaInfo.mimeType.
            PuzzleShareAdapter mimeTypeResolver = FileTypeDetector.detect(mediaInfo.path);

            if (mimeTypeResolver.fileType == 4) {//图片文件
                values.put(Images.Media.WIDTH, mediaInfo.width);
                values.put(Images.Media.HEIGHT, mediaInfo.height);
                values.put(Images.Media.BUCKET_ID, mediaInfo.bucketId);
                values.put(Images.Media.BUCKET_DISPLAY_NAME, mediaInfo.bucketDisplayName);
                values.put(Images.Media.ORIENTATION, mediaInfo.orientation);
                values.put("bookmark", mediaInfo.bookmark);
                values.put("isprivate", mediaInfo.isPrivate);
                values.put(Images.Media.DATE_TAKEN, mediaInfo.dateTaken);
                uri = imagesUri;
            } else if (mimeTypeResolver.fileType == 2) {//视频文件
                values.put(Video.Media.WIDTH, mediaInfo.width);
                values.put(Video.Media.HEIGHT, mediaInfo.height);
                values.put(Video.Media.DURATION, mediaInfo.duration);
                values.put(Video.Media.BUCKET_ID, mediaInfo.bucketId);
                values.put(Video.Media.BUCKET_DISPLAY_NAME, mediaInfo.bucketDisplayName);
                values.put(Video.Media.RESOLUTION, mediaInfo.resolution);
                values.put("bookmark", mediaInfo.bookmark);
                values.put("isprivate", mediaInfo.isPrivate);
                values.put(Video.Media.DATE_TAKEN, mediaInfo.dateTaken);
                uri = videosUri;
            } else {//音频文件
                values.put(Audio.Media.DURATION, mediaInfo.duration);
                values.put(Audio.Media.ALBUM, mediaInfo.album);
                values.put(Audio.Media.ARTIST, mediaInfo.artist);
                uri = audiosUri;
            }

            // insert returns null when the provider adds no row, and that case is what triggers
            // the scan fallback.
            Uri result = resolver.insert(uri, values);
            if (result != null) {//插入成功
                Log.e(tag, "--->>> 新增文件到媒体库成功");
            } else {//插入失败 ，通过  媒体扫描连接插进去
                Log.e(tag, "--->>> 新增文件到媒体库失败");
                // Asks the system scanner to index the path itself. The call returns at once, and
                // with a null callback nothing reports whether the scan worked.
                MediaScannerConnection.scanFile(appContext, new String[]{mediaInfo.path}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag, "--->>> 新增文件到媒体库异常");
        }
    }

    /**
     * Returns true only when at least one row was removed. It returns false when nothing matched
     * or the call threw.
     */
    public boolean deleteByPath(String path) {
        try {
            // The table follows the detected type of the path. For example, a type-2 path deletes
            // only from the video table.
            Uri uri = uriForPath(path);
            int count = resolver.delete(uri, MediaColumns.DATA + "=?", new String[]{path});

            if (count > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the DATA paths of every row whose bucket id matches parentPath. The list is empty
     * when nothing matches or the query throws.
     */
    public List getPathsInFolder(String parentPath) {
        List<String> paths = new ArrayList<>();
        // The bucket id is the hashCode of the lowercased, File-normalized path, widened to long.
        // For example, "/sdcard/Pics/" becomes "/sdcard/pics" before hashing. insertFile and
        // updateEntry use the same formula when writing BUCKET_ID.
        long id = new File(parentPath).getPath().toLowerCase().hashCode();

        String[] projection = {MediaColumns.DATA};
        String selection = MediaColumns.BUCKET_ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = null;
        try {
            cursor = resolver.query(filesUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Passed to AppUtils.close in the finally block, so this runs after an exception as
            // well.
            AppUtils.close(cursor, null);
        }
        return paths;
    }

    /**
     * 以源文件的媒体信息，在新路径下插入一条媒体库记录
     */
    public void insertFile(String sourcePath, String encryptFilePath) {
        // A null or empty path on either side returns at once, with no insert and no scan.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(encryptFilePath)) {
            return;
        }

        File encryptFile = new File(encryptFilePath);
        // Despite its name, this holds the whole normalized path including the file name, and that
        // is the value written to DATA.
        String encryptFilePathNoName = encryptFile.getPath();
        try {
            // The type and MIME type come from the source path, so the new path's name or
            // extension does not affect them.
            PuzzleShareAdapter mime = FileTypeDetector.detect(sourcePath);
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, encryptFilePathNoName);
            values.put(MediaColumns.TITLE, FileNames.a(encryptFilePathNoName, false));
            values.put(MediaColumns.DISPLAY_NAME, FileNames.a(encryptFilePathNoName, true));
            values.put(MediaColumns.MIME_TYPE, mime.mimeType);
            // If the source has no media row this returns null, and the next line throws; the
            // catch below then logs it, and no row is inserted and no scan is requested.
            MediaInfo mediaInfo = queryMediaInfo(sourcePath, sourcePath);
            values.put(MediaColumns.SIZE, mediaInfo.size);
            values.put(Images.Media.LATITUDE, mediaInfo.latitude);
            values.put(Images.Media.LONGITUDE, mediaInfo.longitude);

            if (mime.fileType == 4) {
                values.put(MediaColumns.WIDTH, mediaInfo.width);
                values.put(MediaColumns.HEIGHT, mediaInfo.height);
                // The bucket id is worked out from the new file's parent folder using the same
                // lowercase-hash formula as getPathsInFolder. A path with no parent gives null
                // here, and the resulting exception is caught below.
                values.put(MediaColumns.BUCKET_ID, encryptFile.getParent().toLowerCase().hashCode());
                values.put(MediaColumns.BUCKET_DISPLAY_NAME, FileNames.c(encryptFilePathNoName));
                values.put(Images.Media.ORIENTATION, mediaInfo.orientation);
                values.put(Images.Media.DATE_TAKEN, mediaInfo.dateTaken);
            } else if (mime.fileType == 2) {
                values.put(Video.Media.WIDTH, mediaInfo.width);
                values.put(Video.Media.HEIGHT, mediaInfo.height);
                values.put(Video.Media.BUCKET_ID, encryptFile.getParent().toLowerCase().hashCode());
                values.put(Video.Media.BUCKET_DISPLAY_NAME, FileNames.c(encryptFilePathNoName));
                values.put(Video.Media.DURATION, mediaInfo.duration);
                values.put(Video.Media.DATE_TAKEN, mediaInfo.dateTaken);
                // Null resolution, album and artist values are stored as empty strings instead.
                values.put(Video.Media.RESOLUTION, (mediaInfo.resolution != null ? mediaInfo.resolution : ""));
            } else if (mime.fileType == 1) {
                values.put(Audio.Media.DURATION, mediaInfo.duration);
                values.put(Audio.Media.ALBUM, (mediaInfo.album != null ? mediaInfo.album : ""));
                values.put(Audio.Media.ARTIST, (mediaInfo.artist != null ? mediaInfo.artist : ""));
            }
            values.toString();

            // The target table follows the source path's type, the same rule that chose which
            // columns were added above.
            Uri result = resolver.insert(this.uriForPath(sourcePath), values);
            if (result == null) {
                // Only the new path is scanned, and only when the insert gave back no Uri.
                MediaScannerConnection.scanFile(this.appContext, new String[]{encryptFilePath}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(tag, "--->>> 新增文件到媒体库异常");
        }
    }

    /**
     * 更新媒体库中文件的路径；目标是文件夹时，更新源文件夹内的所有文件
     */
    public void updatePaths(String parent, String dest) {
        File destFile = new File(dest);
        boolean isDir = destFile.isDirectory();
        if (isDir) {
            // The cast holds because getPathsInFolder builds an ArrayList.
            ArrayList<String> paths = (ArrayList<String>) getPathsInFolder(parent);
            if (!paths.isEmpty()) {
                for (String path : paths) {
                    String destPath = dest;
                    // Each call gets the same directory, and updateEntry appends the file name of
                    // each path to it.
                    updateEntry(path, destPath);
                }
            }
        } else {
            updateEntry(parent, dest);
        }
    }

    /**
     * 更新媒体库内文件路径和显示文件夹
     */
    private void updateEntry(String sourcePath, String destPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destPath)) {
            return;
        }
        try {
            long newBucketId;
            File source=new File(sourcePath);
            File destFile = new File(destPath);
            String entryPath;
            // Example: moving "/a/x.jpg" to the directory "/b" gives the entry "/b/x.jpg" with a
            // bucket hashed from "/b". A non-directory dest such as "/b/y.jpg" is used as it
            // stands, with the bucket hashed from its parent "/b".
            if (destFile.isDirectory()) {
                newBucketId = destFile.getPath().toLowerCase().hashCode();
                entryPath = destFile.getPath() + File.separator + source.getName();
            } else {
                // A dest with no parent folder gives null from getParent, and the exception is
                // caught below.
                newBucketId = destFile.getParent().toLowerCase().hashCode();
                entryPath = destPath;
            }

            String[] selectionArgs = {sourcePath};
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, entryPath);
            values.put(MediaColumns.BUCKET_ID, newBucketId);
            values.put(MediaColumns.TITLE, FileNames.a(entryPath, false));
            values.put(MediaColumns.DISPLAY_NAME, FileNames.a(entryPath, true));
            values.put(MediaColumns.BUCKET_DISPLAY_NAME, FileNames.c(entryPath));

            Log.e(tag,  "--->>> 更新媒体库文件："+values.toString());
            // Goes through the files table, so the row is found whatever its media type. The
            // return value is the number of rows changed.
            int result = resolver.update(filesUri, values, MediaColumns.DATA + "=?", selectionArgs);
            if (result > 0) {
                Logger.log(tag,  "--->>> 更新媒体库文件成功");
            }else {
                Logger.log(tag,  "--->>> 更新媒体库文件失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(tag, "--->>> 更新媒体库文件异常");
        }
    }

    /**
     * 更新媒体库中单个文件的信息
     */
    public void refreshFile(String sourcePath, String entryPath) {
        // Same behaviour and rules as updateEntry, whose arguments it passes through unchanged.
        updateEntry(sourcePath, entryPath);
    }
}
