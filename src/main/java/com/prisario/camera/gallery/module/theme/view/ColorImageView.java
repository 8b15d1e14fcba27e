/*
 * Keeps the icon's tint in step with the current theme. Every setter, the attach hook and the
 * theme callback all end in refreshColor, which reads the theme afresh each time instead of
 * caching colours. The view is registered with the ThemeManager singleton only while attached, so
 * a detached view gets no callbacks and catches up on its next attach.
 */
package com.prisario.camera.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.base.theme.Theme;
import com.prisario.base.theme.ThemeManager;

/**
 * A check or icon that takes the theme's accent while selected (and its colour is enabled), and
 * the secondary text colour otherwise. An optional background view (a circle behind a check)
 * shows in the accent only while selected.
 */
public class ColorImageView extends AppCompatImageView implements ThemeManager.OnThemeChangedListener {
    /**
     * May stay null; refreshColor then tints only the icon.
     */
    private View mBackgroundView;
    private boolean mColorEnabled = true;

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
        // Refreshes at once, so the new background view shows the current state without waiting
        // for a selection or theme change.
        refreshColor();
    }

    public void setColorEnabled(boolean enabled) {
        mColorEnabled = enabled;
        refreshColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Super runs first, so isSelected already returns the new state when refreshColor reads
        // it.
        refreshColor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addListener(this);
        // The theme may have changed while the view was detached and unheard, so colours are
        // recomputed on every attach.
        refreshColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with addListener in onAttachedToWindow, so the manager stops calling back a view
        // that is off screen.
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        refreshColor();
    }

    private void refreshColor() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean accent = isSelected() && mColorEnabled;
        setColorFilter(accent ? theme.getColorAccent() : theme.getTextColorSecondary(), PorterDuff.Mode.SRC_IN);
        if (mBackgroundView != null) {
            // INVISIBLE rather than GONE keeps the background's space in the layout, so the icon
            // does not shift when selection changes.
            mBackgroundView.setVisibility(isSelected() ? View.VISIBLE : View.INVISIBLE);
            // Selected with colour disabled gives a visible background with a null tint, so it
            // shows its drawable's own colour, not the accent.
            mBackgroundView.setBackgroundTintList(accent ? ColorStateList.valueOf(theme.getColorAccent()) : null);
        }
    }
}
