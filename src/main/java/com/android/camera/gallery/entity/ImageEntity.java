package com.android.camera.gallery.entity;

import java.io.File;

/**
 * A picture or video of the media store as the gallery shows it: its file, size, resolution and
 * date taken, whether it is a video (and how long), and the album (bucket) it lies in.
 */
public class ImageEntity {
    private final long id;
    private final String path;
    private final long size;
    private final int width;
    private final int height;
    private final long dateTaken;
    private final boolean video;
    private final long duration;
    private final int bucketId;
    private final String bucketName;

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
