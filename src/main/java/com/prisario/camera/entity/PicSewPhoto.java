package com.prisario.camera.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.camera.model.filter.GpuImageRenderer;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import lib.editor.common.filter.AdjustFilter;

/**
 * A photo of the stitch screen: its file (the original, or the crop or mosaic result that replaced
 * it), the file's size, and the edits drawn over it when it is shown and saved: rotation in steps
 * of 90 degrees, flips, a filter and the adjust settings. {@link #getTransformation()} does them.
 */
public class PicSewPhoto extends Photo {
    private final Context context;
    private final String originalPath;
    private int rotationDegrees;
    private boolean hFlip, vFlip;
    private GPUImageFilter filter;
    private GPUImageFilter adjustFilter;
    private PicSewTransformation transformation;

    /** Reads the file's size where the photo doesn't carry it. */
    public PicSewPhoto(Context context, Photo photo) {
        super(photo.getPath(), photo.getResWidth(), photo.getResHeight());
        this.context = context.getApplicationContext();
        originalPath = photo.getPath();
        if (getResWidth() <= 0 || getResHeight() <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), options);
            setResWidth(Math.max(1, options.outWidth));
            setResHeight(Math.max(1, options.outHeight));
        }
        update();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
        update();
    }

    /** Turns the photo 90 degrees clockwise. */
    public void rotate(Context context) {
        setRotationDegrees((rotationDegrees + 90) % 360);
    }

    /** Flips the photo as shown upside down. */
    public void vFlip(Context context) {
        vFlip = !vFlip;
        update();
    }

    /** Flips the photo as shown left to right. */
    public void hFlip(Context context) {
        hFlip = !hFlip;
        update();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(Context context, GPUImageFilter filter) {
        this.filter = filter;
        update();
    }

    /** The adjust settings (an AdjustFilterList), null while none were made. */
    public GPUImageFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(Context context, GPUImageFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
        update();
    }

    /** The photo's edits as an image transformation; equal for equal edits. */
    public PicSewTransformation getTransformation() {
        return transformation;
    }

    private void update() {
        // The unfiltered entry is GPUImage's plain filter; adjust settings all at their defaults
        // change nothing either. Neither is rendered.
        List<Integer> adjust = new ArrayList<>();
        boolean adjusted = false;
        if (adjustFilter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter f : ((GPUImageFilterGroup) adjustFilter).getFilters()) {
                adjust.add(f instanceof AdjustFilter ? ((AdjustFilter) f).getProgress() : -1);
                adjusted |= !(f instanceof AdjustFilter) || !((AdjustFilter) f).isDefault();
            }
        }
        transformation = new PicSewTransformation(context, rotationDegrees, hFlip, vFlip,
                filter != null && filter.getClass() != GPUImageFilter.class ? filter : null,
                adjusted ? adjustFilter : null, adjust);
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    /** Rotates and flips the image, then renders the filter and the adjust settings over it. */
    public static class PicSewTransformation extends BitmapTransformation {
        private final Context context;
        private final int rotation;
        private final boolean hFlip, vFlip;
        private final GPUImageFilter filter, adjust;
        private final List<Integer> adjustValues;

        PicSewTransformation(Context context, int rotation, boolean hFlip, boolean vFlip, GPUImageFilter filter,
                             GPUImageFilter adjust, List<Integer> adjustValues) {
            this.context = context;
            this.rotation = rotation;
            this.hFlip = hFlip;
            this.vFlip = vFlip;
            this.filter = filter;
            this.adjust = adjust;
            this.adjustValues = adjustValues;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            Bitmap result = source;
            if (rotation != 0 || hFlip || vFlip) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                matrix.postScale(hFlip ? -1 : 1, vFlip ? -1 : 1);
                result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            if (filter != null || adjust != null) {
                List<GPUImageFilter> filters = new ArrayList<>();
                if (filter != null) filters.add(filter);
                if (adjust != null) filters.add(adjust);
                GpuImageRenderer renderer = new GpuImageRenderer(context);
                renderer.setImage(result);
                renderer.setFilter(filters.size() == 1 ? filters.get(0) : new GPUImageFilterGroup(filters));
                result = renderer.getResultBitmap();
            }
            return result;
        }

        private String key() {
            return "PicSew" + rotation + hFlip + vFlip + System.identityHashCode(filter) + adjustValues;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(key().getBytes());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PicSewTransformation && key().equals(((PicSewTransformation) o).key());
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }
    }
}
