package com.android.camera.gallery.entity;

/**
 * A picture or video of the media store as the gallery shows it: its file, size, resolution and
 * date taken.
 */
public class ImageEntity {
    private final long id;
    private final String path;
    private final long size;
    private final int width;
    private final int height;
    private final long dateTaken;

    public ImageEntity(long id, String path, long size, int width, int height, long dateTaken) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.dateTaken = dateTaken;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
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
}
