package com.prisario.camera.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.view.sticker.DrawableSticker;

import glitch.ProgressFilter;
import gpufilter.GlitchFilter;

/**
 * One photo of the free style canvas: a movable, scalable, rotatable sticker with an optional
 * border around it. The photo can be shown through a filter (setFilteredBitmap) and reset, and
 * through a glitch over that (setGlitchFilter).
 */
public class PhotoSticker extends DrawableSticker {
    private final Context context;
    private final Drawable original;
    private final String sourcePath;
    private final String path;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;
    private GlitchFilter glitchFilter;
    /** The last glitch rendering, of glitchSource at glitchProgress. */
    private Drawable glitchDrawable;
    private Drawable glitchSource;
    private int glitchProgress;

    /**
     * @param sourcePath the photo this one was made from (the same path for a photo as picked, the
     *                   former photo's path for a crop or mosaic of it)
     * @param path       the file shown
     */
    public PhotoSticker(Context context, Drawable drawable, String sourcePath, String path) {
        super(drawable);
        this.context = context;
        this.original = drawable;
        this.sourcePath = sourcePath;
        this.path = path;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public String getPath() {
        return path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The photo as loaded, without filter; null when it is no bitmap. */
    public Bitmap getOriginalBitmap() {
        return original instanceof BitmapDrawable ? ((BitmapDrawable) original).getBitmap() : null;
    }

    /** Shows the photo through a filter's result; null shows the photo as loaded. */
    public void setFilteredBitmap(Bitmap bitmap) {
        drawable = bitmap == null ? original : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Border width in the photo's own pixels (it scales with the sticker); 0 draws none. */
    public void setBorder(float width, int color) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /** The photo's own glitch (the free style glitch menu); null for none. */
    public void setGlitchFilter(GlitchFilter filter) {
        glitchFilter = filter;
        glitchDrawable = null;
    }

    public GlitchFilter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * The shown photo through its glitch on the GPU renderer, rendered again only when the photo
     * (filter) or the glitch's progress changed.
     */
    private Drawable glitched() {
        if (glitchFilter == null || !(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        int progress = glitchFilter instanceof ProgressFilter ? ((ProgressFilter) glitchFilter).getProgress() : 0;
        if (glitchDrawable == null || glitchSource != drawable || glitchProgress != progress) {
            GpuImageRenderer renderer = new GpuImageRenderer(context);
            renderer.setImage(((BitmapDrawable) drawable).getBitmap());
            renderer.setFilter(glitchFilter);
            glitchDrawable = new BitmapDrawable(context.getResources(), renderer.getResultBitmap());
            glitchSource = drawable;
            glitchProgress = progress;
        }
        return glitchDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable shown = drawable;
        drawable = glitched();
        super.draw(canvas);
        drawable = shown;
        if (borderWidth > 0) {
            canvas.save();
            canvas.concat(matrix);
            float h = borderWidth / 2f;
            canvas.drawRect(h, h, getWidth() - h, getHeight() - h, borderPaint);
            canvas.restore();
        }
    }
}
