package com.android.camera.gallery.util;

import com.android.camera.app.CameraApp;

public class GallerySettings {
    private static volatile GallerySettings instance;

    private GallerySettings() {
    }

    /**
     * Double-checked locking; volatile makes other threads see the instance only once it is fully
     * constructed.
     */
    public static GallerySettings getInstance() {
        if (instance == null) {
            synchronized (GallerySettings.class) {
                if (instance == null) {
                    instance = new GallerySettings();
                }
            }
        }
        return instance;
    }

    public int getColumnsSize() {
        // Column count and list mode are read from app_sp, while the setters below write
        // image_preference.
        return CameraApp.appContext.getSharedPreferences("app_sp", 0).getInt("columns_size", 5);
    }

    public void setAlbumListDivide(int divider) {
        CameraApp.appContext.getSharedPreferences("image_preference", 0).edit().putInt("key_album_list_divide", divider).apply();
    }

    public void setSortFirstDef(boolean sortFirstDef) {
        CameraApp.appContext.getSharedPreferences("image_preference", 0).edit().putBoolean("key_sort_first_def", sortFirstDef).apply();
    }

    public boolean isViewAsList() {
        return CameraApp.appContext.getSharedPreferences("app_sp", 0).getBoolean("is_view_as_list", true);
    }

    public void setColumnsSize(int columns) {
        CameraApp.appContext.getSharedPreferences("app_sp", 0).edit().putInt("columns_size", columns).apply();
    }

    /** Albums as a list (true) or a grid (false). */
    public void setViewAsList(boolean list) {
        CameraApp.appContext.getSharedPreferences("app_sp", 0).edit().putBoolean("is_view_as_list", list).apply();
    }

    /** The saved albums' order (GalleryConfig.sortMode's values). */
    public int getSortMode() {
        return CameraApp.appContext.getSharedPreferences("app_sp", 0).getInt("sort_mode", 0);
    }

    /** Saves the albums' order and puts it in GalleryConfig.sortMode. */
    public void setSortMode(int sortMode) {
        GalleryConfig.sortMode = sortMode;
        CameraApp.appContext.getSharedPreferences("app_sp", 0).edit().putInt("sort_mode", sortMode).apply();
    }

    /**
     * The slide show's transition: 0 a random one per slide, 1 fade, 2 slide, 3 flip, 4 cube,
     * 5 card.
     */
    public int getSlideAnimType() {
        return CameraApp.appContext.getSharedPreferences("app_sp", 0).getInt("slide_anim_type", 0);
    }

    /** Saves the pictures' order (true: oldest first) and puts it in GalleryConfig.scrollToEnd. */
    public void setScrollToEnd(boolean scrollToEnd) {
        GalleryConfig.scrollToEnd = scrollToEnd;
        CameraApp.appContext.getSharedPreferences("app_sp", 0).edit().putBoolean("scroll_to_end", scrollToEnd).apply();
    }

    /** Reads the saved albums' and pictures' order into GalleryConfig; returns true (now loaded). */
    public boolean getSavedSetting() {
        GalleryConfig.sortMode = getSortMode();
        GalleryConfig.scrollToEnd = CameraApp.appContext.getSharedPreferences("app_sp", 0).getBoolean("scroll_to_end", false);
        return true;
    }
}
