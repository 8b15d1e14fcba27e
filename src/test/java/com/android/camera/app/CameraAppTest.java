/*
 * Checks that CameraApp.onCreate fills GalleryConfig's static fields from the "app_sp"
 * preferences, and that each field keeps its default when its key is absent.
 */
package com.android.camera.app;

import com.android.camera.gallery.util.GalleryConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraAppTest {

    @Test
    public void loadsGallerySettingsFromAppSpWithDefaults() {
        CameraApp app = (CameraApp) RuntimeEnvironment.getApplication();
        // These are the values held before anything is written to the preferences.
        assertEquals(3, GalleryConfig.slideTime);
        assertEquals(8, GalleryConfig.autoSlideTime);
        assertTrue(GalleryConfig.isHideTrash);
        assertTrue(GalleryConfig.isShowLocationAlbum);
        assertFalse(GalleryConfig.isHidePic);

        // slide_time is stored as a String and still comes back as the int 5. commit writes
        // synchronously, so onCreate below sees all four values.
        app.getSharedPreferences("app_sp", 0).edit().putInt("trash_time", 30).putString("slide_time", "5")
                .putBoolean("is_hide_trash", false).putBoolean("is_show_pic_addr", true).commit();
        app.onCreate();

        assertEquals(30, GalleryConfig.trashTime);
        assertEquals(5, GalleryConfig.slideTime);
        // No key was written for this field, so it keeps its default of 8.
        assertEquals(8, GalleryConfig.autoSlideTime);
        assertFalse(GalleryConfig.isHideTrash);
        assertTrue(GalleryConfig.isShowPicAddress);
    }
}
