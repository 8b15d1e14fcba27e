package com.prisario.camera.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.event.FrameSelectEvent;
import com.prisario.photoeditor.utils.FrameUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import glitch.ProgressFilter;
import gpufilter.GlitchFilter;

/**
 * The free style canvas: the photos are stickers of the sticker view (moved with one finger,
 * scaled and turned with two or with the rotate icon), over a colour or image background, under
 * an optional doodle layer and frame, the whole seen through an optional glitch.
 */
public class FreeStyleView extends StickerView {
    private FrameBean.Frame frame;
    private Drawable frameDrawable;
    private Bitmap doodle;
    private float borderWidth;
    private int borderColor = 0xFFFFFFFF;
    private GlitchFilter glitchFilter;
    private PhotoSticker currentPhoto;

    public FreeStyleView(Context context) {
        super(context);
    }

    public FreeStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PhotoSticker getCurrentSticker() {
        Sticker sticker = super.getCurrentSticker();
        return sticker instanceof PhotoSticker ? (PhotoSticker) sticker : null;
    }

    public List<PhotoSticker> getPhotoStickers() {
        List<PhotoSticker> list = new ArrayList<>();
        for (Sticker sticker : getStickers()) {
            if (sticker instanceof PhotoSticker) {
                list.add((PhotoSticker) sticker);
            }
        }
        return list;
    }

    /**
     * Replaces the photos by these, spread over the canvas: the i-th of n is centred at
     * ((i + 1) / (n + 1)) of the width, alternately above and below the middle, turned by
     * -8 or 8 degrees, its longer side half the canvas's shorter side. None is selected.
     */
    public void setStickers(List<PhotoSticker> stickers) {
        for (PhotoSticker old : getPhotoStickers()) {
            remove(old);
        }
        int n = stickers.size();
        for (int i = 0; i < n; i++) {
            PhotoSticker sticker = stickers.get(i);
            applyBorder(sticker);
            addSticker(sticker);
            float cx = getWidth() * (i + 1f) / (n + 1f);
            float cy = getHeight() * (n == 1 ? 0.5f : (i % 2 == 0 ? 0.4f : 0.6f));
            sticker.setMatrix(placement(sticker, cx, cy, n == 1 ? 0 : (i % 2 == 0 ? -8 : 8)));
        }
        setHandlingSticker(null);
    }

    private Matrix placement(Sticker sticker, float cx, float cy, float degrees) {
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        Matrix m = new Matrix();
        m.postTranslate(-sticker.getWidth() / 2f, -sticker.getHeight() / 2f);
        m.postScale(scale, scale);
        m.postRotate(degrees);
        m.postTranslate(cx, cy);
        return m;
    }

    /** Adds a photo in the middle of the canvas and selects it. */
    public void addPhoto(PhotoSticker sticker) {
        applyBorder(sticker);
        addSticker(sticker);
        sticker.setMatrix(placement(sticker, getWidth() / 2f, getHeight() / 2f, 0));
        invalidate();
    }

    /** Puts the photo in the selected one's place, at the same width, position and angle. */
    public boolean replacePhoto(PhotoSticker sticker) {
        Sticker current = super.getCurrentSticker();
        if (current == null) {
            return false;
        }
        Matrix m = current.getMatrix();
        float s = current.getWidth() / (float) sticker.getWidth();
        m.preScale(s, s);
        applyBorder(sticker);
        replace(sticker);
        sticker.setMatrix(m);
        invalidate();
        return true;
    }

    /** Takes away the photos whose file no longer exists (deleted in the gallery meanwhile). */
    public void updateSticker() {
        for (PhotoSticker sticker : getPhotoStickers()) {
            if (!new File(sticker.getPath()).exists()) {
                remove(sticker);
            }
        }
    }

    /**
     * The canvas changes to width x height: the sticker view's size change keeps each photo's
     * place relative to the canvas (StickerView.onSizeChanged).
     */
    public void reLayoutSticker(int width, int height) {
        invalidate();
    }

    /** A plain colour background. */
    public void setColorBg(int color) {
        setBackground(new ColorDrawable(color));
    }

    /** An image background, stretched over the canvas. */
    public void setImageBg(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /** The background colour, or 0 for an image or gradient background. */
    public int getBgColor() {
        return getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : 0;
    }

    /**
     * A frame drawn over the whole canvas (FrameUtils.createFrameDrawable); null for none. The
     * frame lists hear of it.
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = FrameUtils.createFrameDrawable(getContext(), frame);
        invalidate();
        EventBus.getDefault().post(new FrameSelectEvent());
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** The drawing laid over the photos (canvas-sized); null for none. */
    public void setDoodle(Bitmap doodle) {
        this.doodle = doodle;
        invalidate();
    }

    public Bitmap getDoodle() {
        return doodle;
    }

    /** Border of every photo, in canvas pixels (0: none). */
    public void setBorder(float width, int color) {
        borderWidth = width;
        borderColor = color;
        for (PhotoSticker sticker : getPhotoStickers()) {
            applyBorder(sticker);
        }
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    private void applyBorder(PhotoSticker sticker) {
        float scale = sticker.getCurrentScale();
        if (scale <= 0 || sticker.getMatrix().isIdentity()) {
            scale = Math.min(Math.max(getWidth(), 1), Math.max(getHeight(), 1)) / 2f
                    / Math.max(sticker.getWidth(), sticker.getHeight());
        }
        sticker.setBorder(borderWidth / scale, borderColor);
    }

    /** The photo the glitch menu works on; null for the whole canvas. */
    public void setCurrentPhoto(PhotoSticker photo) {
        currentPhoto = photo;
    }

    public PhotoSticker getCurrentPhoto() {
        return currentPhoto;
    }

    /**
     * The glitch of the current photo, or of the whole canvas when there is none. A filter that is
     * no ProgressFilter (the glitch list's "none" entry) takes the glitch away.
     */
    public void setGlitchFilter(GlitchFilter filter) {
        GlitchFilter glitch = filter instanceof ProgressFilter ? filter : null;
        if (currentPhoto != null) {
            currentPhoto.setGlitchFilter(glitch);
        } else {
            glitchFilter = glitch;
        }
        invalidate();
    }

    /** The whole canvas's glitch; null for none. */
    public GlitchFilter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * With a glitch, the canvas (background, photos, doodle, frame) is drawn into a bitmap at the
     * target's scale (the saved picture's size when saving) and that is drawn through the glitch
     * on the GPU renderer.
     */
    @Override
    public void draw(Canvas canvas) {
        if (glitchFilter == null || getWidth() == 0 || getHeight() == 0) {
            super.draw(canvas);
            return;
        }
        float[] values = new float[9];
        canvas.getMatrix().getValues(values);
        float scale = Math.max(1f, Math.abs(values[Matrix.MSCALE_X]));
        Bitmap content = Bitmap.createBitmap(Math.round(getWidth() * scale), Math.round(getHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas contentCanvas = new Canvas(content);
        contentCanvas.scale(scale, scale);
        super.draw(contentCanvas);
        GpuImageRenderer renderer = new GpuImageRenderer(getContext());
        renderer.setImage(content);
        renderer.setFilter(glitchFilter);
        Bitmap result = renderer.getResultBitmap();
        canvas.drawBitmap(result, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (doodle != null) {
            canvas.drawBitmap(doodle, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (frameDrawable != null) {
            frameDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameDrawable.draw(canvas);
        }
    }
}
