package com.prisario.camera.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.camera.model.filter.GpuImageRenderer;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A photo in a grid collage cell: the file it shows (a crop or mosaic result replaces it), the
 * file it came from, and the edits drawn over it when it loads (rotation, flips, filter, adjust).
 */
public class CollagePhoto {
    private final Context context;
    private final String originalPath;
    private String path;
    private int rotation;
    private boolean hFlip;
    private boolean vFlip;
    private GPUImageFilter filter;
    private GPUImageFilter adjustFilter;

    public CollagePhoto(Context context, Photo photo) {
        this.context = context.getApplicationContext();
        this.originalPath = photo.getPath();
        this.path = photo.getPath();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The file the photo was picked as, before any crop or mosaic. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** Turns the photo a quarter turn clockwise. */
    public void rotate(Context context) {
        rotation = (rotation + 90) % 360;
    }

    /** Mirrors the photo left to right. */
    public void hFlip(Context context) {
        hFlip = !hFlip;
    }

    /** Mirrors the photo top to bottom. */
    public void vFlip(Context context) {
        vFlip = !vFlip;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(Context context, GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(Context context, GPUImageFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    /** The edits as a transformation applied when the photo loads. */
    public BitmapTransformation getTransformation() {
        return new Transformation(rotation, hFlip, vFlip, filter, adjustFilter);
    }

    private final class Transformation extends BitmapTransformation {
        private final int rotation;
        private final boolean hFlip;
        private final boolean vFlip;
        private final GPUImageFilter filter;
        private final GPUImageFilter adjust;

        Transformation(int rotation, boolean hFlip, boolean vFlip, GPUImageFilter filter, GPUImageFilter adjust) {
            this.rotation = rotation;
            this.hFlip = hFlip;
            this.vFlip = vFlip;
            this.filter = filter;
            this.adjust = adjust;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap result = toTransform;
            if (rotation != 0 || hFlip || vFlip) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                matrix.postScale(hFlip ? -1 : 1, vFlip ? -1 : 1);
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            }
            for (GPUImageFilter f : new GPUImageFilter[]{filter, adjust}) {
                if (f != null) {
                    GpuImageRenderer renderer = new GpuImageRenderer(context);
                    renderer.setFilter(f);
                    renderer.setImage(result);
                    result = renderer.getResultBitmap();
                }
            }
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("CollagePhoto" + rotation + hFlip + vFlip + System.identityHashCode(filter)
                    + System.identityHashCode(adjust)).getBytes());
        }
    }
}
