package com.prisario.base.theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A colour theme of the gallery screens: the accent, the secondary text colour, the status bar
 * colour and the background of dialogs. The default theme is the plain one, whose option rows in
 * dialogs are drawn without the accent.
 */
public class Theme {
    /** The plain theme the gallery starts with. */
    public static final Theme DEFAULT = new Theme(0xFF2196F3, 0xFF757575, 0xFF1976D2, 0xFFFFFFFF, true);

    private final int mColorAccent;
    private final int mTextColorSecondary;
    private final int mStatusBarColor;
    private final int mDialogBackgroundColor;
    private final boolean mDefaultTheme;

    public Theme(int colorAccent, int textColorSecondary, int statusBarColor, int dialogBackgroundColor, boolean defaultTheme) {
        mColorAccent = colorAccent;
        mTextColorSecondary = textColorSecondary;
        mStatusBarColor = statusBarColor;
        mDialogBackgroundColor = dialogBackgroundColor;
        mDefaultTheme = defaultTheme;
    }

    public int getColorAccent() {
        return mColorAccent;
    }

    public int getTextColorSecondary() {
        return mTextColorSecondary;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public boolean isDefaultTheme() {
        return mDefaultTheme;
    }

    /** A new rounded rectangle in the dialog colour, one per window. */
    public Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mDialogBackgroundColor);
        drawable.setCornerRadius(8 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }
}
