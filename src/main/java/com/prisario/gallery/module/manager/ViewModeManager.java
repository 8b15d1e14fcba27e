package com.prisario.gallery.module.manager;

import com.android.camera.gallery.util.GallerySettings;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.gallery.module.event.ViewModeChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * How the gallery shows its albums (list or grid, saved in GallerySettings), and the place that
 * tells the gallery pages to reload after another screen changed items.
 */
public class ViewModeManager {
    private static final ViewModeManager INSTANCE = new ViewModeManager();

    private ViewModeManager() {
    }

    public static ViewModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isAlbumListMode() {
        return GallerySettings.getInstance().isViewAsList();
    }

    /** Saves the mode and posts a {@link ViewModeChangeEvent}; choosing the current mode does nothing. */
    public void setAlbumListMode(boolean listMode) {
        if (listMode == isAlbumListMode()) {
            return;
        }
        GallerySettings.getInstance().setViewAsList(listMode);
        EventBus.getDefault().post(new ViewModeChangeEvent(listMode));
    }

    /** The gallery's items changed elsewhere: the pages reload. */
    public void notifyChanged() {
        EventBus.getDefault().post(new DataChangeEvent());
    }
}
