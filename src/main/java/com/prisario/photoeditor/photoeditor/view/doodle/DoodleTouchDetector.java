/*
 * Tracks one gesture at a time with two flags: mDown from ACTION_DOWN until up or cancel, and
 * mScrolling once movement passes the slop. Points go to the gesture listener in view pixels, and
 * the listener converts them and drives the doodle.
 */
package com.prisario.photoeditor.photoeditor.view.doodle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleTouchListener;

/**
 * Turns one finger's touch events into gestures: a scroll (begin, each move, end) once the finger
 * has moved past the touch slop, or a single tap when it lifts before that. Further fingers are
 * ignored.
 */
public class DoodleTouchDetector implements DoodleTouchListener {
    private final DoodleOnTouchGestureListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mScrolling;
    private boolean mDown;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDown = true;
                mScrolling = false;
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDown) {
                    return false;
                }
                // Distance is measured from the down point and must exceed the slop strictly. With
                // a slop of 24 and a down at (0, 0), a move to (15, 20) is 25 away and starts a
                // scroll, while (10, 20) at about 22.4 does not. The scroll begins at the down
                // point, so the stroke starts where the finger landed.
                if (!mScrolling && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mScrolling = true;
                    mListener.onScrollBegin(mDownX, mDownY);
                }
                if (mScrolling) {
                    mListener.onScroll(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDown) {
                    return false;
                }
                mDown = false;
                if (mScrolling) {
                    // The lift point is added before ending, so the stroke reaches the spot where
                    // the finger left.
                    mListener.onScroll(event.getX(), event.getY());
                    mListener.onScrollEnd();
                } else {
                    mListener.onSingleTapUp(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends a stroke in progress but never counts as a tap.
                if (mDown && mScrolling) {
                    mListener.onScrollEnd();
                }
                mDown = false;
                return true;
            default:
                // Other actions, such as a further finger, are consumed only while a gesture is in
                // progress.
                return mDown;
        }
    }
}
