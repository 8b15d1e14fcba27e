package com.prisario.photoeditor.photoeditor.view.doodle;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleSelector;

import java.util.List;

/**
 * What gestures do on a DoodleView (points arrive in view pixels): a scroll draws a stroke; a tap
 * leaves a dot, or, when a selector is given, selects the topmost stroke under the finger and
 * tells the selector its index (-1 for none).
 */
public class DoodleOnTouchGestureListener {
    private final DoodleView mDoodle;
    private final DoodleSelector mSelector;

    public DoodleOnTouchGestureListener(DoodleView doodle, DoodleSelector selector) {
        mDoodle = doodle;
        mSelector = selector;
    }

    public void onScrollBegin(float x, float y) {
        mDoodle.beginStroke(mDoodle.toX(x), mDoodle.toY(y));
    }

    public void onScroll(float x, float y) {
        mDoodle.continueStroke(mDoodle.toX(x), mDoodle.toY(y));
    }

    public void onScrollEnd() {
        mDoodle.endStroke();
    }

    public void onSingleTapUp(float x, float y) {
        float px = mDoodle.toX(x);
        float py = mDoodle.toY(y);
        if (mSelector == null) {
            mDoodle.beginStroke(px, py);
            mDoodle.endStroke();
            return;
        }
        List<DoodlePath> items = mDoodle.getItems();
        int selected = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            items.get(i).deselect();
            if (selected < 0 && items.get(i).getBounds().contains(px, py)) {
                selected = i;
                items.get(i).select();
            }
        }
        mDoodle.invalidate();
        mSelector.onSelected(selected);
    }
}
