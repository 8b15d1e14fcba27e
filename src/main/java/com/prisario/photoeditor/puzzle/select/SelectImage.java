/*
 * Parcelable pair of a file path and its position in the selection, passed to the editor in an
 * intent.
 */
package com.prisario.photoeditor.puzzle.select;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectImage implements Parcelable {
    public final static Creator CREATOR = new SelectImageCreator();
    public int index;
    public String path;

    /**
     * Reads index, then path, in the same order writeToParcel writes them; changing one side alone
     * breaks unparceling.
     */
    protected SelectImage(Parcel parcel) {
        this.index = parcel.readInt();
        this.path = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public SelectImage(String path) {
        this.path = path;
    }

    /**
     * Equal only when both index and path match, so one path at two indexes gives two distinct
     * values.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || SelectImage.class != o.getClass()) {
            return false;
        }
        SelectImage selectImage = (SelectImage) o;
        if (this.index != selectImage.index) {
            return false;
        }
        return this.path != null ? this.path.equals(selectImage.path) : selectImage.path == null;
    }

    /**
     * Matches equals: index times 31 plus the path's hash, with 0 for a null path.
     */
    public int hashCode() {
        return (this.index * 31) + (this.path != null ? this.path.hashCode() : 0);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.index);
        parcel.writeString(this.path);
    }
}
