package com.android.camera.util;

import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

    /** Focus areas can be set where the camera takes one at least and focuses in auto mode. */
    public static boolean isFocusAreaSupported(Camera.Parameters parameters) {
        return parameters.getMaxNumFocusAreas() > 0 && isSupported("auto", parameters.getSupportedFocusModes());
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }
}
