/*
 * Lets Glide pass each loaded bitmap through a shared filter renderer: the picture is handed to
 * the renderer and the renderer's output becomes the result, with the cache key tied to that
 * renderer object.
 */
package com.prisario.camera.utils.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.camera.model.filter.GpuImageRenderer;

import java.security.MessageDigest;

/** A Glide transformation that renders the picture through the renderer's current filter. */
public class GpuImageTransformation extends BitmapTransformation {
    private final GpuImageRenderer renderer;

    public GpuImageTransformation(GpuImageRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide can run transformations on several threads; the lock keeps one thread's setImage
        // and getResultBitmap from interleaving with another's on the shared renderer.
        synchronized (renderer) {
            renderer.setImage(toTransform);
            return renderer.getResultBitmap();
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The identity hash differs between renderer objects, so results from one renderer are
        // cached under a different key than those from another.
        messageDigest.update(("GpuImageTransformation" + System.identityHashCode(renderer)).getBytes());
    }
}
