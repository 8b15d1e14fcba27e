package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll view, which tells how far it is scrolled so a rebuilt screen can
 * return there.
 */
public class SettingScrollView extends ScrollView {

    public SettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scroll offset from the top, in pixels. */
    public int getScrollTopPosition() {
        return getScrollY();
    }
}
