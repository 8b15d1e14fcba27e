/*
 * Base media record for pictures and videos, filled from one row of a media-store cursor and
 * parcelable. The static create factory picks the concrete subclass from the media type.
 * loadFromCursor then copies the row's id, MIME type, size, title, file path, dimensions and date
 * taken into the protected fields. Two entities are equal when they have the same runtime class
 * and the same path, whatever their id or other fields.
 */
package com.android.camera.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParentEntity implements Parcelable {
    protected long id;
    protected String mimeType;
    protected int status;
    protected long size;
    protected int height;
    protected int width;
    protected long dateTaken;
    protected String path;
    protected String title;

    /**
     * Reads the cursor's current row only, so the caller must position the cursor first; columns
     * are looked up by name on each call, and status is not set here and keeps its default of 0.
     */
    protected void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        size = cursor.getLong(cursor.getColumnIndex("_size"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        path = cursor.getString(cursor.getColumnIndex("_data"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
        dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
    }

    /**
     * The base class answers false; a subclass may answer differently.
     */
    public boolean isVideo() {
        return false;
    }

    /** The base class answers false; PictureEntity answers true. */
    public boolean isPicture() {
        return false;
    }

    /** Reads the fields in the order writeToParcel wrote them; used by the subclasses' CREATORs. */
    protected void readFromParcel(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        status = in.readInt();
        size = in.readLong();
        height = in.readInt();
        width = in.readInt();
        dateTaken = in.readLong();
        path = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeInt(status);
        dest.writeLong(size);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any media type other than 3, for example 1, produces a PictureEntity.
     */
    public static ParentEntity create(Cursor cursor, int mediaType) {
        ParentEntity parentEntity;
        // 3 is the media store's video media type
        if (3 == mediaType) {
            parentEntity = new VideoEntity();
        } else {
            parentEntity = new PictureEntity();
        }
        // Fields are filled after the subclass is constructed, so the same row-reading code serves
        // both types.
        parentEntity.loadFromCursor(cursor);
        return parentEntity;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String str) {
        path = str;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long j) {
        dateTaken = j;
    }

    public void setStatus(int i) {
        status = i;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String str) {
        title = str;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a picture and a video with the
        // same path are never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ParentEntity parentEntity = (ParentEntity) obj;
        // Null paths match only each other: two entities with a null path are equal, while one
        // null and one non-null path are not.
        String str = path;
        if (str == null) {
            if (parentEntity.path != null) {
                return false;
            }
        } else if (!str.equals(parentEntity.path)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (path == null ? 0 : path.hashCode());
    }
}
