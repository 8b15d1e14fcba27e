/*
 * Reports the frame's new width and height to a single listener whenever layout changes its size,
 * so the editor can refit its picture.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The editor's picture area: a frame that tells its listener when its size changes. */
public class EditFrameLayout extends FrameLayout {

    public interface OnViewSizeChangeListener {
        void onViewSizeChanged(int newWidth, int newHeight);
    }

    private OnViewSizeChangeListener listener;

    public EditFrameLayout(Context context) {
        super(context);
    }

    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout comes with old size 0×0, so the listener also hears the first real
        // size; a call with an unchanged size is ignored.
        if (listener != null && (w != oldw || h != oldh)) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
