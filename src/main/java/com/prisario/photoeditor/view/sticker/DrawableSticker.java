/*
 * Sticker that draws a drawable through its transform matrix at a set width, with height taken
 * from the drawable's aspect ratio or a default height, and redraws a weakly held view when its
 * drawable is replaced or refreshView is called.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * @ClassName DrawableSticker
 * @Description sticker that draws a drawable scaled to a fixed width
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;
    private int width;
    private int defaultHeight;


    /**
     * Held weakly so the sticker does not keep the view alive; once the view is collected,
     * invalidation calls do nothing.
     */
    private WeakReference viewRef;

    @Override
    public void draw(Canvas canvas) {

        // Treats the drawable as a BitmapDrawable and skips drawing when its bitmap has been
        // recycled.
        if (drawable != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            // save and restore keep the matrix applied here from affecting anything drawn to the
            // canvas afterwards.
            canvas.save();
            canvas.concat(getMatrix());
            drawable.setBounds(0, 0, width, getHeight());
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void release() {
        if (drawable != null) {
            drawable = null;
        }
    }

    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (viewRef != null) {
            View view = (View) viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
        return this;
    }


    @Override
    public int getHeight() {
        if (drawable != null) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1 here, so the default height is used.
            if (width <= 0 || height <= 0) {
                return defaultHeight;
            }
            // Keeps the drawable's aspect ratio at the set width: width 300 with a 200x100
            // drawable gives 300 / 200 * 100 = 150.
            return (int) (this.width / width * height);
        }
        return defaultHeight;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setView(View view) {
        this.viewRef = new WeakReference(view);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public void refreshView() {
        if (viewRef != null) {
            View view = (View) viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
