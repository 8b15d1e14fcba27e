package com.android.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * The camera's stored settings, read from the "camera_settings" preferences, which the settings
 * screen writes too.
 */
public class CameraSettings {
    public static final String PREFERENCES_NAME = "camera_settings";
    public static final String KEY_SAVE_PATH = "storage_path";
    public static final String KEY_LOCATION = "location_photo";
    public static final String KEY_TIMER = "timer_enabled";
    public static final String KEY_TIME_STAMP = "time_stamp";
    public static final String KEY_REPEAT_SHOT = "repeat_shot";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PRIMARY_EFFECT = "primary_effect";
    public static final String KEY_SECONDARY_EFFECT = "secondary_effect";
    public static final String KEY_SELECT_PAGER_INDEX = "select_pager_index";
    public static final String KEY_SAVED_ALBUM = "select_saved_album";

    private static final CameraSettings INSTANCE = new CameraSettings();

    private SharedPreferences preferences;

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getSavePath() {
        return preferences.getString(KEY_SAVE_PATH, getDefaultSavePath());
    }

    /** The camera folder of the device's pictures. */
    public static String getDefaultSavePath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
    }

    public void setSavePath(String path) {
        preferences.edit().putString(KEY_SAVE_PATH, path).apply();
    }

    /** The folder that new pictures go to, made where it doesn't exist yet. */
    public File getSaveDirectory() {
        File directory = new File(getSavePath());
        directory.mkdirs();
        return directory;
    }

    /** Whether pictures get their place: the location setting. */
    public boolean isAddressLookupEnabled() {
        return preferences.getBoolean(KEY_LOCATION, false);
    }

    public String getAddress() {
        return preferences.getString(KEY_ADDRESS, "");
    }

    public void setAddress(String address) {
        preferences.edit().putString(KEY_ADDRESS, address).apply();
    }

    public boolean isTimerEnabled() {
        return preferences.getBoolean(KEY_TIMER, false);
    }

    public void setTimerEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_TIMER, enabled).apply();
    }

    /** The repeat shot entry of the camera's settings menu: "on" takes three pictures a shot. */
    public boolean isRepeatShotEnabled() {
        return "on".equals(preferences.getString(KEY_REPEAT_SHOT, "off"));
    }

    /** The settings screen's "Time stamp": pictures get their date and time drawn in. */
    public boolean isTimeStampEnabled() {
        return preferences.getBoolean(KEY_TIME_STAMP, false);
    }

    public boolean isPrimaryEffectEnabled() {
        return preferences.getBoolean(KEY_PRIMARY_EFFECT, false);
    }

    public boolean isSecondaryEffectEnabled() {
        return preferences.getBoolean(KEY_SECONDARY_EFFECT, false);
    }

    /** The longest side, in pixels, of pictures the editor renders (the mirror tool's output size). */
    public int getMaxPictureSize() {
        return 2048;
    }

    /** The width, in pixels, of the pictures the collage and stitch screens save. */
    public int getSaveWidth() {
        return 1080;
    }

    /** The format the collage and stitch screens save in: 0 JPEG, else PNG. */
    public int getSaveFormat() {
        return 0;
    }

    /** The picture picker's last page (albums or all photos). */
    public int getSelectPagerIndex() {
        return preferences.getInt(KEY_SELECT_PAGER_INDEX, 0);
    }

    public void setSelectPagerIndex(int index) {
        preferences.edit().putInt(KEY_SELECT_PAGER_INDEX, index).apply();
    }

    /** The album the picture picker had open, as JSON, or "" where none was. */
    public String getSavedAlbum() {
        return preferences.getString(KEY_SAVED_ALBUM, "");
    }

    public void setSavedAlbum(String album) {
        preferences.edit().putString(KEY_SAVED_ALBUM, album).apply();
    }
}
