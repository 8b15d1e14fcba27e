package com.android.camera.gallery.util;

/**
 * The gallery's settings for this process, loaded from the "app_sp" preferences by CameraApp.
 */
public class GalleryConfig {
    public static int trashTime;
    public static int slideTime;
    public static int autoSlideTime;
    public static boolean isHidePic;
    public static boolean isHideVideo;
    public static boolean isHideTrash;
    public static boolean isShowPicTime;
    public static boolean isShowPicAddress;
    public static boolean isShowLocationAlbum;
    public static boolean isAutoPlaySlide;

    /** The albums' order: 0 newest first, 1 by name, 2 by size, 3 by time (oldest first), 4 by count. */
    public static int sortMode;
    /** The pictures' order: false newest first, true oldest first, so the lists open at their end. */
    public static boolean scrollToEnd;
    /** True once the saved sort order and picture order were read into these fields. */
    public static boolean savedSetting;
    /** Whether an empty Pictures page shows its empty view (else the loading animation stays). */
    public static boolean alwaysShowEmpty = true;
    /** Whether the album list draws a divider under its last row too. */
    public static boolean dividerAfterLastItem;
    /** 0: deleting removes the files at once; else they go to the trash (the default). */
    public static int deleteMode = 1;
}
