/*
 * Forwards each visibility change the platform reports to one optional listener. The change may be
 * for this layout or for a view above it. The listener gets only the new visibility value, never
 * which view changed.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/** A FrameLayout that tells its listener when it, or a view above it, is shown or hidden. */
public class VisibleFrameLayout extends FrameLayout {
    private VisibilityChangedListener listener;

    public interface VisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    public VisibleFrameLayout(Context context) {
        super(context);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setVisibilityChangedListener(VisibilityChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
