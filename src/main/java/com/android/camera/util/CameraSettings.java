package com.android.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera's stored settings, read from the "camera_settings" preferences.
 */
public class CameraSettings {
    private static final CameraSettings INSTANCE = new CameraSettings();

    private SharedPreferences preferences;

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }
}
