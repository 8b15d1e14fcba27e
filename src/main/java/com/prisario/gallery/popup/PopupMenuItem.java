package com.prisario.gallery.popup;

import android.content.Context;

/**
 * One row of a gallery popup menu. The title id is a string resource and also tells the rows
 * apart in onMenuItemClick; a row whose id is no string resource (a column count, say) carries
 * its own title. A row is plain, opens a sub menu, or is the checked choice of a group.
 */
public class PopupMenuItem {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_SUB_MENU = 1;
    private static final int TYPE_CHECKED = 2;

    private final int mTitleId;
    private final int mType;
    private CharSequence mTitle;

    private PopupMenuItem(int titleId, int type) {
        mTitleId = titleId;
        mType = type;
    }

    public static PopupMenuItem create(int titleId) {
        return new PopupMenuItem(titleId, TYPE_NORMAL);
    }

    /** A row that opens a further popup when clicked. */
    public static PopupMenuItem createSubMenu(int titleId) {
        return new PopupMenuItem(titleId, TYPE_SUB_MENU);
    }

    /** The current choice among its siblings. */
    public static PopupMenuItem createChecked(int titleId) {
        return new PopupMenuItem(titleId, TYPE_CHECKED);
    }

    /** Gives the row a text of its own instead of the string of its title id. */
    public PopupMenuItem setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public CharSequence getTitle(Context context) {
        return mTitle != null ? mTitle : context.getString(mTitleId);
    }

    public boolean hasSubMenu() {
        return mType == TYPE_SUB_MENU;
    }

    public boolean isChecked() {
        return mType == TYPE_CHECKED;
    }
}
