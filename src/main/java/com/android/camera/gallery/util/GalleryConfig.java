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
}
