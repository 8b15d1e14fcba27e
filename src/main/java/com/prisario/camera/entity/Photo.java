/*
 * Carries a picked photo's path and pixel size between screens through a Parcel. The parcel
 * constructor reads string, width, height in the same order writeToParcel writes them, so the two
 * must change together. Equality and hash code depend on the path alone.
 */
package com.prisario.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked photo: its file and its size in pixels, handed between the picker and the collage screens. */
public class Photo implements Parcelable {
    private String path;
    private int resWidth;
    private int resHeight;

    public Photo(String path, int resWidth, int resHeight) {
        this.path = path;
        this.resWidth = resWidth;
        this.resHeight = resHeight;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        resWidth = in.readInt();
        resHeight = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResWidth() {
        return resWidth;
    }

    public void setResWidth(int resWidth) {
        this.resWidth = resWidth;
    }

    public int getResHeight() {
        return resHeight;
    }

    public void setResHeight(int resHeight) {
        this.resHeight = resHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(resWidth);
        dest.writeInt(resHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Two photos with the same path are equal even when their sizes differ. A photo whose path
        // is null equals nothing, not even itself, since the null check fails before any identity
        // test.
        return o instanceof Photo && path != null && path.equals(((Photo) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals because such a photo never
        // equals anything.
        return path == null ? 0 : path.hashCode();
    }
}
