package com.android.camera.gallery.entity;

import java.io.File;

/**
 * A picture or video of the media store as the gallery shows it: its file, size, resolution and
 * date taken, whether it is a video (and how long), and the album (bucket) it lies in.
 */
public class ImageEntity {
    private long id;
    private String path;
    private final long size;
    private final int width;
    private final int height;
    private final long dateTaken;
    private final boolean video;
    private final long duration;
    private int bucketId;
    private String bucketName;
    /** When the file was last changed (ms), as the media store's date_modified keeps it; 0 where unknown. */
    private long lastModified;
    /** For an item in the trash: when it was deleted (ms) and where it lay; 0 and null otherwise. */
    private long deleteTime;
    private String originalPath;

    public ImageEntity(long id, String path, long size, int width, int height, long dateTaken) {
        this(id, path, size, width, height, dateTaken, false, 0, 0, null);
    }

    public ImageEntity(long id, String path, long size, int width, int height, long dateTaken, boolean video,
                       long duration, int bucketId, String bucketName) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.dateTaken = dateTaken;
        this.video = video;
        this.duration = duration;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** The file name, e.g. "IMG_1.jpg". */
    public String getName() {
        return new File(path).getName();
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public boolean isImage() {
        return !video;
    }

    public boolean isVideo() {
        return video;
    }

    /** A video's length in milliseconds; 0 for a picture. */
    public long getDuration() {
        return duration;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The item's file is now at {@code path} (moved, copied or renamed); the album is set apart. */
    public void setPath(String path) {
        this.path = path;
    }

    /** Renames the item within its folder: {@code name} is the new file name, e.g. "IMG_2.jpg". */
    public void setName(String name) {
        this.path = new File(new File(path).getParentFile(), name).getAbsolutePath();
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /** A copy of this item with the same values, to be changed apart from it (e.g. a copied file). */
    public ImageEntity copy() {
        ImageEntity copy = new ImageEntity(id, path, size, width, height, dateTaken, video, duration, bucketId, bucketName);
        copy.lastModified = lastModified;
        copy.deleteTime = deleteTime;
        copy.originalPath = originalPath;
        return copy;
    }

    /** The time this trash item was deleted (ms), or 0 for an item outside the trash. */
    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /** Where a trash item lay before it was deleted (a restore puts it back there), or a copy's source. */
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** True when the file is gone from the storage although the media store still lists it. */
    public boolean isUnavailable() {
        return !new File(path).exists();
    }

    /** False for items of an album the user hid. */
    public boolean isVisible() {
        return !com.prisario.gallery.module.hide.data.HiddenAlbumManager.getInstance().isHidden(bucketId);
    }

    /** One media-store row is one entity, whichever load made it (selections survive reloads). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        ImageEntity other = (ImageEntity) o;
        return id == other.id && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + path.hashCode();
    }
}
