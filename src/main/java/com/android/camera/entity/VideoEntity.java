/*
 * Differs from its parent only in reporting itself as a video and in having its own Parcelable
 * creator.
 */
package com.android.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the media store.
 */
public class VideoEntity extends ParentEntity {

    public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            VideoEntity entity = new VideoEntity();
            // Fills the empty instance through the inherited readFromParcel, so a parcel unpacks
            // back into a VideoEntity rather than the base type.
            entity.readFromParcel(in);
            return entity;
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public boolean isVideo() {
        return true;
    }
}
