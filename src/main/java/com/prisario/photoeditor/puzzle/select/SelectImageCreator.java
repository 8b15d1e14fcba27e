/*
 * Parcelable creator for SelectImage that rebuilds each item through SelectImage's Parcel
 * constructor and allocates typed arrays of it.
 */
package com.prisario.photoeditor.puzzle.select;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectImageCreator implements Parcelable.Creator {
    SelectImageCreator() {
    }

    public SelectImage createFromParcel(Parcel parcel) {
        return new SelectImage(parcel);
    }

    public SelectImage[] newArray(int size) {
        return new SelectImage[size];
    }
}
