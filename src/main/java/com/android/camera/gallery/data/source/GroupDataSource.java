package com.android.camera.gallery.data.source;

import android.database.Cursor;
import android.provider.MediaStore;

import com.android.camera.app.CameraApp;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.util.executor.ExecutorPools;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gallery's album groups: the number of pictures in each folder of the media store, newest
 * folder first, reloaded on refresh.
 */
public class GroupDataSource {
    private static final GroupDataSource INSTANCE = new GroupDataSource();

    private volatile Map<String, Integer> groups = new LinkedHashMap<>();

    public static GroupDataSource getInstance() {
        return INSTANCE;
    }

    /** Reloads the groups in the background. */
    public void refresh() {
        ExecutorPools.getCachedExecutor().execute(() -> {
            Map<String, Integer> loaded = new LinkedHashMap<>();
            String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            try (Cursor cursor = CameraApp.appContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String bucket = cursor.getString(0);
                    Integer count = loaded.get(bucket);
                    loaded.put(bucket, count == null ? 1 : count + 1);
                }
            }
            groups = loaded;
            // The gallery pages reload on it, so they show what was just saved.
            AlbumManager.getInstance().notifyChanged();
        });
    }
}
