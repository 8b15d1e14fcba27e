package com.prisario.photoeditor.ui.menu;

import android.view.View;

/**
 * A screen's bottom menu (frames, glitch, ...), which the screen shows in its panel area.
 */
public interface MenuPanel {
    /** The menu's height in pixels. */
    int getMenuHeight();

    View getMenuView();

    /** Runs on each show. */
    void show();

    /** Runs on each hide. */
    void hide();

    /** Whether the screen's action bar makes way while the menu shows. */
    boolean isHideActionBar();

    /** Whether the menu lies over the picture instead of taking its space. */
    boolean isOverlay();

    /** Back while the menu shows: true when the menu took it. */
    boolean onBackPressed();
}
