package com.android.camera;

import android.content.SharedPreferences;

import com.android.camera.util.CameraSettings;

/**
 * The camera's preference values (focus mode, flash, scene and the other menu settings), kept
 * with the camera's stored settings.
 */
public class CameraPreferences {
    private final SharedPreferences preferences = CameraSettings.getInstance().getPreferences();

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
