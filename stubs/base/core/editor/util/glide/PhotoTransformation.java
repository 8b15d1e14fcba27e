/*
 * Stand-in for the maker's editor library class base.core.editor.util.glide.PhotoTransformation,
 * which no registry serves: a Glide transformation applying a photo's filter, rotation and flips.
 * A flip call with true turns that flip over, with false clears it; a rotation adds to the turn,
 * 0 clears it.
 */
package base.core.editor.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

import base.core.editor.gpu.filter.FilterItem;
import device.gl.GPUImage;

public class PhotoTransformation extends BitmapTransformation {
    private final Context context;
    private FilterItem filter;
    private int filterName = -1;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    public PhotoTransformation(Context context, Object unused) {
        this.context = context.getApplicationContext();
    }

    /** A copy of the current settings, so a load keeps them while this one changes on. */
    public PhotoTransformation copy() {
        PhotoTransformation copy = new PhotoTransformation(context, null);
        copy.filter = filter;
        copy.filterName = filterName;
        copy.rotation = rotation;
        copy.flipHorizontal = flipHorizontal;
        copy.flipVertical = flipVertical;
        return copy;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
        this.filterName = filter == null ? -1 : filter.getNameRes();
    }

    public void setRotation(int degrees) {
        rotation = degrees == 0 ? 0 : (rotation + degrees) % 360;
    }

    public void setFlipHorizontal(boolean flip) {
        flipHorizontal = flip && !flipHorizontal;
    }

    public void setFlipVertical(boolean flip) {
        flipVertical = flip && !flipVertical;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        Bitmap result = source;
        if (filter != null && filterName != -1) {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(source);
            gpuImage.setFilter(filter);
            result = gpuImage.getBitmapWithFilterApplied();
        }
        if (rotation != 0 || flipHorizontal || flipVertical) {
            Matrix matrix = new Matrix();
            matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
            matrix.postRotate(rotation);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        }
        return result;
    }

    private String key() {
        return "puzzle.PhotoTransformation:" + filterName + ':' + rotation + ':' + flipHorizontal + ':' + flipVertical;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoTransformation && key().equals(((PhotoTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return Objects.hash(key());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
