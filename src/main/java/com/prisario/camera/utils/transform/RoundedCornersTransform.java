/*
 * Shapes thumbnails for Glide: each image is centre-cropped to the requested size and then given
 * rounded corners of a fixed pixel radius; equality, hash and disk key all depend only on that
 * radius, so two instances with the same radius share cached results.
 */
package com.prisario.camera.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation: centre-crops the image to the target size and rounds its corners by a radius in pixels. */
public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * Fixed text mixed into the hash and disk key so this transformation's entries don't collide
     * with other transformations' entries.
     */
    private static final String ID = "com.prisario.camera.utils.transform.RoundedCornersTransform";

    private final int radius;

    public RoundedCornersTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounded corners fall on the corners of the final output size
        // rather than on the source's.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations for its memory cache; matching on radius alone treats
        // every instance with, say, radius 12 as the same.
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal radii always give equal hashes.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID text followed by the radius, for radius 12 ending in "12", encoded
        // with Glide's UTF-8 CHARSET.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
