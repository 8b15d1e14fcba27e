package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerView;

/**
 * The stitch screen's photo list, under the text sticker layer. The sticker layer keeps a touch that
 * lands on a sticker or on the selected sticker's handles; any other gesture goes on to the list
 * (scroll, tap, drag), after the layer has seen its first touch as a touch on the blank.
 */
public class PicRecyclerView extends RecyclerView {

    public PicRecyclerView(Context context) {
        super(context);
    }

    public PicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerView(final StickerView stickerView) {
        stickerView.setOnTouchListener(new View.OnTouchListener() {
            private boolean forward;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    forward = !hitsSticker(stickerView, event.getX(), event.getY());
                    if (forward) {
                        stickerView.onTouchEvent(event);
                    }
                }
                if (!forward) {
                    return false;
                }
                MotionEvent copy = MotionEvent.obtain(event);
                copy.offsetLocation(stickerView.getLeft() - getLeft(), stickerView.getTop() - getTop());
                dispatchTouchEvent(copy);
                copy.recycle();
                return true;
            }
        });
    }

    /** On a sticker, or within the handle radius of the selected sticker's corners. */
    private static boolean hitsSticker(StickerView stickerView, float x, float y) {
        for (Sticker sticker : stickerView.getStickers()) {
            if (sticker.contains(x, y)) return true;
        }
        Sticker current = stickerView.getCurrentSticker();
        if (current != null) {
            float slop = 40 * stickerView.getResources().getDisplayMetrics().density;
            float[] points = current.getMappedBoundPoints();
            for (int i = 0; i + 1 < points.length; i += 2) {
                if (Math.hypot(points[i] - x, points[i + 1] - y) < slop) return true;
            }
        }
        return false;
    }
}
