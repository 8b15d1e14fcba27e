package com.prisario.camera.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import photo.filter.selfie.beauty.camera.R;

/**
 * Drag-select over the grid inside it (the RecyclerView with id recyclerview): while sliding is
 * enabled (select mode), a sideways drag that starts on an item takes the touch and reports every
 * adapter position the finger passes over, so a range is selected with one stroke.
 */
public class SlidingSelectLayout extends FrameLayout {

    public interface OnSlidingCheckListener {
        void onSlidingStart(int position);

        void onSlidingMove(int position);

        void onSlidingEnd();
    }

    private final int mTouchSlop;
    private OnSlidingCheckListener mListener;
    private boolean mSlidingEnabled;
    private boolean mSliding;
    private float mDownX;
    private float mDownY;
    private int mLastPosition = RecyclerView.NO_POSITION;

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingCheckListener(OnSlidingCheckListener listener) {
        mListener = listener;
    }

    /** Sliding works only while enabled; the pages turn it on with select mode. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /** The adapter position of the item under (x, y) of this layout, or NO_POSITION. */
    private int positionAt(float x, float y) {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        Rect offset = new Rect();
        offsetDescendantRectToMyCoords(recyclerView, offset);
        View child = recyclerView.findChildViewUnder(x - offset.left - recyclerView.getTranslationX(),
                y - offset.top - recyclerView.getTranslationY());
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled || mListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a mainly sideways drag starts a slide; vertical drags stay the list's scroll.
                if (dx > mTouchSlop && dx > dy) {
                    int start = positionAt(mDownX, mDownY);
                    if (start != RecyclerView.NO_POSITION) {
                        mSliding = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        mLastPosition = start;
                        mListener.onSlidingStart(start);
                        mListener.onSlidingMove(start);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(ev.getX(), ev.getY());
                if (position != RecyclerView.NO_POSITION && position != mLastPosition) {
                    // Every position between the last one and this one is passed over, even when
                    // the finger moves faster than one item per event.
                    int step = position > mLastPosition ? 1 : -1;
                    for (int p = mLastPosition + step; p != position + step; p += step) {
                        mListener.onSlidingMove(p);
                    }
                    mLastPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                mLastPosition = RecyclerView.NO_POSITION;
                mListener.onSlidingEnd();
                break;
            default:
                break;
        }
        return true;
    }
}
