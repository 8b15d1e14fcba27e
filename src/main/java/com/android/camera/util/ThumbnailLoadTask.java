/*
 * Queries the media store for images newest first and decodes the first file that reads as a
 * bitmap, downsampled by its short side. onPostExecute stores the result in a static field shared
 * by all tasks, then calls the callback. Callers read it through getThumbnail after onComplete.
 */
package com.android.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.android.camera.gallery.util.executor.ExecutorPools;

import java.util.concurrent.Executor;

/**
 * Loads a small bitmap of the newest photo in the media store and tells the callback when done;
 * the bitmap is then {@link #getThumbnail()}, null where there is no photo.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public static final Executor EXECUTOR = ExecutorPools.getCachedExecutor();
    private static final int THUMB_SIZE = 128;

    /**
     * Written on the main thread in onPostExecute; volatile so that reads on other threads see the
     * latest bitmap.
     */
    private static volatile Bitmap thumbnail;

    private final Context context;
    private final Callback callback;

    public ThumbnailLoadTask(Context context, Callback callback) {
        // The application context keeps a running task from holding on to an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Rows with the same date taken fall back to the higher id, so the order is stable.
        String order = MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC";
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, order)) {
            // Rows whose file fails to decode are skipped; a null cursor or no decodable row ends
            // with null.
            while (cursor != null && cursor.moveToNext()) {
                Bitmap bitmap = decode(cursor.getString(0));
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the bounds non-positive, so the row is skipped before
        // a full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // For 4000x3000 the short side 3000 / 128 gives 23; a short side under 256 gives 1, i.e.
        // full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        thumbnail = result;
        callback.onComplete();
    }
}
