/*
 * Tints the background with the accent read from ThemeManager at the moment the tint is set. No
 * theme listener is registered, so a later theme change shows only after setColorEnabled runs
 * again.
 */
package com.prisario.camera.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.base.theme.ThemeManager;

/** A row whose background takes the theme's accent, unless its colour is turned off. */
public class ColorLinearLayout extends LinearLayout {
    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorEnabled(true);
    }

    public void setColorEnabled(boolean enabled) {
        // A null tint list leaves the background drawable's own colour.
        setBackgroundTintList(enabled ? ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getColorAccent()) : null);
    }
}
