package com.android.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the media store. A GIF stays unzoomed (only its first frame could be zoomed), and only
 * a JPEG, whose orientation the device can turn, may be rotated.
 */
public class PictureEntity extends ParentEntity {

    public static final Parcelable.Creator<PictureEntity> CREATOR = new Parcelable.Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            PictureEntity entity = new PictureEntity();
            entity.readFromParcel(in);
            return entity;
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };

    @Override
    public boolean isPicture() {
        return true;
    }

    public boolean isZoomLocked() {
        return "image/gif".equals(mimeType);
    }

    public boolean canRotate() {
        return "image/jpeg".equals(mimeType);
    }
}
