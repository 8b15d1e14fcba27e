/*
 * An image view that dims to 60% alpha while pressed and returns to full alpha on release or
 * cancel, reporting each change to an optional listener.
 */
package com.prisario.faceunity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchStateImageView extends AppCompatImageView {

    private OnTouchStateChangedListener mOnTouchStateChangedListener;

    public TouchStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.6f);
                if (mOnTouchStateChangedListener != null) {
                    mOnTouchStateChangedListener.onTouchStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                if (mOnTouchStateChangedListener != null) {
                    mOnTouchStateChangedListener.onTouchStateChanged(false);
                }
                break;
            default:
                break;
        }
        // Returns true for every action so the view receives the whole gesture; the base touch
        // handling, and with it click handling, never runs.
        return true;
    }

    public void setOnTouchStateChangedListener(OnTouchStateChangedListener listener) {
        this.mOnTouchStateChangedListener = listener;
    }

    /**
     * Receives true on touch down and false on up or cancel.
     */
    public interface OnTouchStateChangedListener {
        void onTouchStateChanged(boolean isTouchDown);
    }
}
