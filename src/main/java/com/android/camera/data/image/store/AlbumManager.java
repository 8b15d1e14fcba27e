package com.android.camera.data.image.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.util.DateUtils;
import com.android.camera.gallery.util.FavoriteUtil;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.TrashUtil;
import com.android.camera.selection.manager.GroupSorter;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;

import androidx.exifinterface.media.ExifInterface;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.filter.selfie.beauty.camera.R;

/**
 * The gallery's access to the pictures and videos of the media store: all of them (newest first),
 * grouped by day for the Pictures page, the albums (folders) with count, cover and size, one
 * album's items, and the hidden albums left out. Queries block: callers run them off the main
 * thread.
 */
public class AlbumManager {
    private static final AlbumManager INSTANCE = new AlbumManager();

    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};

    public static AlbumManager getInstance() {
        return INSTANCE;
    }

    /** The media store's picture or video at {@code path}, or null where the store has none. */
    public ImageEntity getImageEntity(String path) {
        List<ImageEntity> found = query(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + " = ?",
                new String[]{path});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every picture and video outside the hidden albums, newest first. */
    public List<ImageEntity> getAllImages() {
        return visible(queryAll(null, null));
    }

    /** The number of pictures and videos outside the hidden albums. */
    public int getImageCount() {
        return getAllImages().size();
    }

    /** The Pictures page: every picture and video grouped by the day taken. */
    public List<ImageGroupEntity> getAllImageGroups() {
        return groupByDay(getAllImages());
    }

    /** The items of one album, newest first. */
    public List<ImageEntity> loadAlbum(GroupEntity group) {
        if (group.getType() == GroupEntity.TYPE_FAVORITE) {
            return getFavorites();
        }
        return queryAll(MediaStore.MediaColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(group.getBucketId())});
    }

    /** The items of one album grouped by the day taken, as the album screen lists them. */
    public List<ImageGroupEntity> getAlbumImageGroups(GroupEntity group) {
        return groupByDay(loadAlbum(group));
    }

    /** The albums (folders holding pictures or videos) outside the hidden ones, in the chosen sort order. */
    public List<GroupEntity> getAlbums() {
        List<GroupEntity> list = filterAlbums(getAllAlbums());
        GroupSorter.sort(list);
        return list;
    }

    /** Every album, the hidden ones too, newest first. */
    public List<GroupEntity> getAllAlbums() {
        Map<Integer, GroupEntity> albums = new LinkedHashMap<>();
        for (ImageEntity image : queryAll(null, null)) {
            GroupEntity album = albums.get(image.getBucketId());
            if (album == null) {
                album = new GroupEntity(image.getBucketId(), image.getBucketName());
                albums.put(image.getBucketId(), album);
            }
            album.add(image);
        }
        return new ArrayList<>(albums.values());
    }

    /** The pictures and videos marked as favourites, newest first. */
    public List<ImageEntity> getFavorites() {
        Set<String> paths = FavoriteUtil.getFavoritePaths();
        List<ImageEntity> favorites = new ArrayList<>();
        for (ImageEntity image : getAllImages()) {
            if (paths.contains(image.getPath())) {
                favorites.add(image);
            }
        }
        return favorites;
    }

    /**
     * Adds after the folders the albums the gallery makes itself, each while it holds any: the
     * favourites, the places (the pictures with a location; where the settings show it) and the
     * trash (unless the settings hide it).
     */
    public void addSpecialAlbums(List<GroupEntity> albums) {
        Context context = CameraApp.appContext;
        List<ImageEntity> places = new ArrayList<>();
        if (GalleryConfig.isShowLocationAlbum) {
            for (ImageEntity image : getAllImages()) {
                try {
                    if (image.isImage() && new ExifInterface(image.getPath()).getLatLong() != null) {
                        places.add(image);
                    }
                } catch (IOException e) {
                    // An unreadable picture has no location.
                }
            }
        }
        addAlbum(albums, new GroupEntity(GroupEntity.TYPE_FAVORITE, 0, context.getString(R.string.favorite_album)), getFavorites());
        addAlbum(albums, new GroupEntity(GroupEntity.TYPE_PLACES, 0, context.getString(R.string.address_album_title)), places);
        addAlbum(albums, new GroupEntity(GroupEntity.TYPE_TRASH, 0, context.getString(R.string.trash)),
                GalleryConfig.isHideTrash ? new ArrayList<>() : TrashUtil.getTrashImages());
    }

    private static void addAlbum(List<GroupEntity> albums, GroupEntity album, List<ImageEntity> images) {
        for (ImageEntity image : images) {
            album.add(image);
        }
        if (album.getCount() > 0) {
            albums.add(album);
        }
    }

    /** The given albums without the hidden ones. */
    public List<GroupEntity> filterAlbums(List<GroupEntity> albums) {
        List<GroupEntity> shown = new ArrayList<>();
        for (GroupEntity album : albums) {
            if (!HiddenAlbumManager.getInstance().isHidden(album.getBucketId())) {
                shown.add(album);
            }
        }
        return shown;
    }

    /** Tells the gallery pages that the media changed, so they reload. */
    public void notifyChanged() {
        EventBus.getDefault().post(new MediaChangeEvent());
    }

    /** The media-store columns of an item's file: path, name, album and (where known) date changed. */
    public ContentValues toContentValues(ImageEntity image) {
        ContentValues values = new ContentValues();
        String name = image.getName();
        values.put(MediaStore.MediaColumns.DATA, image.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(image.getBucketId()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, image.getBucketName());
        if (image.getLastModified() > 0) {
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, image.getLastModified() / 1000);
        }
        return values;
    }

    /** Enters the items' files into the media store (e.g. copies); each item gets its new row's id. Returns the rows added. */
    public int addItems(List<ImageEntity> images) {
        ContentResolver resolver = CameraApp.appContext.getContentResolver();
        int count = 0;
        for (ImageEntity image : images) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, image.getPath());
            Uri row = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            if (row != null) {
                image.setId(ContentUris.parseId(row));
                count++;
            }
        }
        return count;
    }

    /** Writes the items (path, name, album) into their media-store rows, found by id, e.g. after a move. Returns the rows changed. */
    public int updateItems(List<ImageEntity> images) {
        ContentResolver resolver = CameraApp.appContext.getContentResolver();
        int count = 0;
        for (ImageEntity image : images) {
            count += resolver.update(MediaStore.Files.getContentUri("external"), toContentValues(image),
                    MediaStore.MediaColumns._ID + " = ?", new String[]{String.valueOf(image.getId())});
        }
        return count;
    }

    /**
     * The album's folder was renamed to {@code name} (a sibling of the old one): its items' rows
     * follow it to their new paths, bucket and album name. Returns the rows changed.
     */
    public int renameAlbum(GroupEntity group, String name) {
        File folder = new File(new File(group.getPath()).getParentFile().getParentFile(), name);
        int bucketId = folder.getAbsolutePath().toLowerCase().hashCode();
        long now = System.currentTimeMillis();
        List<ImageEntity> images = loadAlbum(group);
        for (ImageEntity image : images) {
            image.setPath(new File(folder, image.getName()).getAbsolutePath());
            image.setBucketId(bucketId);
            image.setBucketName(name);
            image.setLastModified(now);
        }
        return updateItems(images);
    }

    private static List<ImageEntity> visible(List<ImageEntity> images) {
        List<ImageEntity> shown = new ArrayList<>();
        for (ImageEntity image : images) {
            if (image.isVisible()) {
                shown.add(image);
            }
        }
        return shown;
    }

    /**
     * Groups items that come newest first into days. With {@link GalleryConfig#scrollToEnd} (the
     * reverse order) the days and their items run oldest first, so the newest stand at the end.
     */
    public static List<ImageGroupEntity> groupByDay(List<ImageEntity> images) {
        Context context = CameraApp.appContext;
        Map<String, ImageGroupEntity> days = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            String day = DateUtils.formatDate(image.getDateTaken());
            ImageGroupEntity group = days.get(day);
            if (group == null) {
                group = new ImageGroupEntity(DateUtils.formatRelativeDate(context, image.getDateTaken()));
                days.put(day, group);
            }
            group.getImages().add(image);
        }
        List<ImageGroupEntity> groups = new ArrayList<>(days.values());
        if (GalleryConfig.scrollToEnd) {
            Collections.reverse(groups);
            for (ImageGroupEntity group : groups) {
                Collections.reverse(group.getImages());
            }
        }
        return groups;
    }

    /** Pictures and videos matching {@code selection}, newest first, but those the gallery settings hide. */
    private static List<ImageEntity> queryAll(String selection, String[] args) {
        List<ImageEntity> all = GalleryConfig.isHidePic ? new ArrayList<>()
                : query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args);
        if (!GalleryConfig.isHideVideo) {
            all.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args));
        }
        Collections.sort(all, (left, right) -> Long.compare(right.getDateTaken(), left.getDateTaken()));
        return all;
    }

    private static List<ImageEntity> query(Uri uri, String selection, String[] args) {
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = CameraApp.appContext.getContentResolver().query(uri, PROJECTION, selection, args,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                long taken = cursor.isNull(5) ? cursor.getLong(6) * 1000 : cursor.getLong(5);
                String bucketName = cursor.getString(9);
                String mime = cursor.getString(10);
                images.add(new ImageEntity(cursor.getLong(0), path, cursor.getLong(2), cursor.getInt(3), cursor.getInt(4),
                        taken, mime != null && mime.startsWith("video/"), cursor.getLong(7), cursor.getInt(8),
                        bucketName != null ? bucketName : new File(path).getParentFile().getName()));
            }
        }
        return images;
    }
}
