package com.android.camera.gallery.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.store.data.event.DispatchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import storage.file.operation.entry.FileEntry;
import storage.file.operation.entry.ImageFileEntry;
import storage.file.operation.entry.VideoFileEntry;

/**
 * The media-store side of the file operations: once files left their place (deleted, or moved
 * into the trash) or arrived at a new one (restored, copied), their media-store rows and trash
 * records follow, and a gallery event (DispatchEvent codes: 5 copy, 8 delete, 10 restore) tells
 * the open lists to reload.
 */
public final class OperationUtils {
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    private OperationUtils() {
    }

    /** A file entry of the library for moving or deleting {@code image}'s file. */
    static FileEntry toEntry(ImageEntity image, String targetPath) {
        FileEntry entry = image.isVideo() ? new VideoFileEntry() : new ImageFileEntry();
        entry.sourcePath = image.getPath();
        entry.targetPath = targetPath;
        return entry;
    }

    /**
     * The done entries' files are gone from their source: their media-store rows and trash records
     * go, and an item moved into the trash gets a record there to be restored from.
     */
    public static void removeImages(List images, List done, int code) {
        ContentResolver resolver = CameraApp.appContext.getContentResolver();
        for (FileEntry entry : (List<FileEntry>) done) {
            resolver.delete(FILES, MediaStore.MediaColumns.DATA + " = ?", new String[]{entry.sourcePath});
            TrashUtil.remove(entry.sourcePath);
            ImageEntity image = find(images, entry.sourcePath);
            if (image != null && TrashUtil.isInTrash(entry.targetPath)) {
                TrashUtil.add(image, entry.targetPath);
            }
        }
        EventBus.getDefault().post(DispatchEvent.create(code));
    }

    /**
     * The done entries' files arrived at their target path: each gets a media-store row (keeping
     * the item's date taken), a trash item restored loses its trash record.
     */
    public static void updateImages(List images, List done, int code) {
        ContentResolver resolver = CameraApp.appContext.getContentResolver();
        for (FileEntry entry : (List<FileEntry>) done) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, entry.targetPath);
            ImageEntity image = find(images, entry.sourcePath);
            if (image != null && image.getDateTaken() > 0) {
                values.put(MediaStore.MediaColumns.DATE_TAKEN, image.getDateTaken());
            }
            resolver.insert(FILES, values);
            TrashUtil.remove(entry.sourcePath);
        }
        EventBus.getDefault().post(DispatchEvent.create(code));
    }

    /** The item whose file (or, for a copy, whose source) is {@code path}. */
    private static ImageEntity find(List images, String path) {
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (path.equals(image.getPath()) || path.equals(image.getOriginalPath())) {
                return image;
            }
        }
        return null;
    }
}
