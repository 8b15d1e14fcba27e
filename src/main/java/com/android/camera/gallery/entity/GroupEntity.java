package com.android.camera.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album as the Albums page shows it: one folder (media-store bucket) with its name, number of
 * items, total size in bytes, the path of its newest item (the cover; its parent is the folder),
 * the bucket id and the date of its newest item. Passed to the album screens as a Parcelable.
 */
public class GroupEntity implements Parcelable {
    /** Types of album: a folder of the media store, the favourites, the places, the trash. */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_FAVORITE = 2;
    public static final int TYPE_PLACES = 4;
    public static final int TYPE_TRASH = 5;

    private int type = TYPE_FOLDER;
    private int bucketId;
    private String name;
    private int count;
    private long size;
    private String path;
    private long date;

    public GroupEntity(int bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    public GroupEntity(int type, int bucketId, String name) {
        this(bucketId, name);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /** The total size of the album's files in bytes. */
    public long getSize() {
        return size;
    }

    /** The path of the album's cover, its newest item. */
    public String getPath() {
        return path;
    }

    /** The time its newest item was taken (ms). */
    public long getDate() {
        return date;
    }

    /** Adds an item; the first one added is taken as the cover (items come newest first). */
    public void add(ImageEntity image) {
        if (count == 0) {
            path = image.getPath();
            date = image.getDateTaken();
        }
        count++;
        size += image.getSize();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupEntity)) {
            return false;
        }
        GroupEntity other = (GroupEntity) o;
        return type == other.type && bucketId == other.bucketId;
    }

    @Override
    public int hashCode() {
        return type * 31 + bucketId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(bucketId);
        out.writeString(name);
        out.writeInt(count);
        out.writeLong(size);
        out.writeString(path);
        out.writeLong(date);
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            GroupEntity group = new GroupEntity(0, null);
            group.type = in.readInt();
            group.bucketId = in.readInt();
            group.name = in.readString();
            group.count = in.readInt();
            group.size = in.readLong();
            group.path = in.readString();
            group.date = in.readLong();
            return group;
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
