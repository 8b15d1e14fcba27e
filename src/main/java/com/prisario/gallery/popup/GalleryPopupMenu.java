package com.prisario.gallery.popup;

import android.app.Activity;

import java.util.List;

/**
 * The gallery's popup menu: by default the provider's main list; a sub menu or the select-mode
 * "more" menu is the same popup over another of the provider's lists.
 */
public class GalleryPopupMenu extends BasePopupMenu {
    public static final int MAIN = 0;
    public static final int FIRST_SUB = 1;
    public static final int SECOND_SUB = 2;
    public static final int THIRD_SUB = 3;
    public static final int TOP_SUB = 4;
    public static final int TOP_MORE = 5;

    private final int mList;

    public GalleryPopupMenu(Activity activity, PopupItemsProvider provider) {
        this(activity, provider, MAIN);
    }

    /** @param list which of the provider's lists to show: one of MAIN ... TOP_MORE */
    public GalleryPopupMenu(Activity activity, PopupItemsProvider provider, int list) {
        super(activity, provider);
        mList = list;
    }

    @Override
    protected List<PopupMenuItem> getItems() {
        switch (mList) {
            case FIRST_SUB:
                return mProvider.getFirstSubPopupItem();
            case SECOND_SUB:
                return mProvider.getSecondSubPopupItem();
            case THIRD_SUB:
                return mProvider.getThirdSubPopupItem();
            case TOP_SUB:
                return mProvider.getTopSubPopupItem();
            case TOP_MORE:
                return mProvider.getTopMorePopupItem();
            default:
                return mProvider.getMainPopupItem();
        }
    }
}
