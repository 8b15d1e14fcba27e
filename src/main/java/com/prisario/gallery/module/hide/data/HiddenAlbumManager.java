package com.prisario.gallery.module.hide.data;

import android.content.SharedPreferences;

import com.android.camera.app.CameraApp;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The albums the user hid from the gallery, kept as their bucket ids in the "gallery_hidden"
 * preferences. The gallery's lists leave their items out.
 */
public class HiddenAlbumManager {
    private static final HiddenAlbumManager INSTANCE = new HiddenAlbumManager();
    private static final String KEY = "hidden_buckets";

    public static HiddenAlbumManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return CameraApp.appContext.getSharedPreferences("gallery_hidden", 0);
    }

    /** A copy of the hidden bucket ids. */
    private static Set<String> hidden() {
        return new HashSet<>(prefs().getStringSet(KEY, new HashSet<>()));
    }

    public boolean isHidden(int bucketId) {
        return prefs().getStringSet(KEY, Collections.emptySet()).contains(String.valueOf(bucketId));
    }

    /** Whether any album is hidden. */
    public boolean hasHidden() {
        return !prefs().getStringSet(KEY, Collections.emptySet()).isEmpty();
    }

    /** Hides or shows an album again; the gallery pages reload. */
    public void setHidden(GroupEntity album, boolean hide) {
        synchronized (this) {
            Set<String> ids = hidden();
            if (hide) {
                ids.add(String.valueOf(album.getBucketId()));
            } else {
                ids.remove(String.valueOf(album.getBucketId()));
            }
            prefs().edit().putStringSet(KEY, ids).apply();
        }
        EventBus.getDefault().post(new DataChangeEvent());
    }

    /** Keeps the hidden marks of these albums only, forgetting albums the media store no longer holds. */
    public synchronized void retainHidden(List<GroupEntity> present) {
        Set<String> ids = new HashSet<>();
        for (GroupEntity album : present) {
            if (isHidden(album.getBucketId())) {
                ids.add(String.valueOf(album.getBucketId()));
            }
        }
        prefs().edit().putStringSet(KEY, ids).apply();
    }

    /** The hidden albums that the media store still holds, with their counts and covers (blocking). */
    public List<GroupEntity> loadHiddenItems() {
        List<GroupEntity> albums = new ArrayList<>();
        for (GroupEntity album : AlbumManager.getInstance().getAllAlbums()) {
            if (isHidden(album.getBucketId())) {
                albums.add(album);
            }
        }
        return albums;
    }
}
