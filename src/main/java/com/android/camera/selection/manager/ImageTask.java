package com.android.camera.selection.manager;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.gallery.entity.ImageEntity;

import java.util.List;

/**
 * One job of ImageTaskScheduler: looks up the place where a picture was taken (its EXIF location)
 * through the scheduler's Geocoder and keeps the picture in the scheduler's items when a place is
 * found.
 */
class ImageTask implements Runnable {
    final ImageTaskScheduler owner;
    ImageEntity image;

    ImageTask(ImageTaskScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            double[] latLong = new ExifInterface(image.getPath()).getLatLong();
            if (latLong != null) {
                List<?> places = owner.geocoder.getFromLocation(latLong[0], latLong[1], 1);
                if (places != null && !places.isEmpty()) {
                    synchronized (owner.items) {
                        owner.items.add(image);
                    }
                }
            }
        } catch (Exception e) {
            // No location or no geocoder answer: the picture has no place.
        }
        owner.doneCount++;
    }
}
