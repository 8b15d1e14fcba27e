package com.prisario.base.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current {@link Theme} and tells the registered screens when it changes.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final List<OnThemeChangedListener> mListeners = new ArrayList<>();
    private Theme mCurrentTheme = Theme.DEFAULT;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getCurrentTheme() {
        return mCurrentTheme;
    }

    /** Makes the theme current and hands it to every listener. */
    public void setCurrentTheme(Theme theme) {
        mCurrentTheme = theme;
        for (OnThemeChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onThemeChanged(theme);
        }
    }

    public void addListener(OnThemeChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnThemeChangedListener listener) {
        mListeners.remove(listener);
    }

    public interface OnThemeChangedListener {
        void onThemeChanged(Theme theme);
    }
}
