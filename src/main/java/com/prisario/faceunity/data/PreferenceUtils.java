package com.prisario.faceunity.data;

import android.content.SharedPreferences;

import com.android.camera.util.CameraSettings;

/**
 * Reads and writes the camera's settings, the same preferences that CameraSettings reads, so that
 * what the settings screen stores is what the camera uses.
 */
public class PreferenceUtils {

    public static final String DEFAULT_STORAGE_PATH = CameraSettings.getDefaultSavePath();

    private static SharedPreferences preferences() {
        return CameraSettings.getInstance().getPreferences();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
