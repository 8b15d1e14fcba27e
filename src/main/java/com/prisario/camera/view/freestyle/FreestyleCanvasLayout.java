package com.prisario.camera.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerView;

/**
 * The free style canvas's parent: the photo layer (FreeStyleView) lies under the layer of text
 * and image stickers, and both take all touches. A gesture goes to the sticker layer when it
 * starts on one of its stickers or on a corner handle of its selected sticker, else to the photo
 * layer. A layer added on top of both (the doodle view) takes the touches as usual.
 */
public class FreestyleCanvasLayout extends FrameLayout {
    private View target;

    public FreestyleCanvasLayout(Context context) {
        super(context);
    }

    public FreestyleCanvasLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            target = findTarget(event.getX(), event.getY());
        }
        if (target == null) {
            return super.dispatchTouchEvent(event);
        }
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(-target.getLeft(), -target.getTop());
        boolean handled = target.dispatchTouchEvent(local);
        local.recycle();
        return handled;
    }

    private View findTarget(float x, float y) {
        StickerView stickers = null;
        FreeStyleView photos = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child instanceof FreeStyleView) {
                photos = (FreeStyleView) child;
            } else if (child instanceof StickerView) {
                stickers = stickers == null ? (StickerView) child : stickers;
            } else if (stickers == null && photos == null) {
                // Another layer on top (the doodle view) takes the touches as usual.
                return null;
            }
        }
        if (stickers == null || photos == null) {
            return null;
        }
        return hits(stickers, x - stickers.getLeft(), y - stickers.getTop()) ? stickers : photos;
    }

    /** On a sticker, or within a handle's reach (48 dp) of a corner of the selected sticker. */
    static boolean hits(StickerView view, float x, float y) {
        for (Sticker sticker : view.getStickers()) {
            if (sticker.contains(x, y)) {
                return true;
            }
        }
        Sticker selected = view.getCurrentSticker();
        if (selected == null || view.isLocked()) {
            return false;
        }
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        float[] p = selected.getMappedBoundPoints();
        for (int i = 0; i < p.length; i += 2) {
            if (Math.hypot(p[i] - x, p[i + 1] - y) <= reach) {
                return true;
            }
        }
        return false;
    }
}
