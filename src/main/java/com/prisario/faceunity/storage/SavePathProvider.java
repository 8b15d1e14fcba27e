package com.prisario.faceunity.storage;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.android.camera.util.CameraSettings;
import com.prisario.faceunity.data.PreferenceUtils;

import java.io.File;

/**
 * Where pictures are saved: the chosen folder, and the removable SD card with the access the user
 * granted to it.
 */
public class SavePathProvider {

    private static final String KEY_SDCARD_URI = "sdcard_uri";

    /** The removable SD card's root (the first secondary storage volume), or null without one. */
    public static String sdcardPath = findSdcardPath();

    private static String findSdcardPath() {
        String paths = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(paths)) {
            return null;
        }
        for (String path : paths.split(File.pathSeparator)) {
            if (new File(path).isDirectory()) {
                return path;
            }
        }
        return null;
    }

    /** The folder pictures are saved to. */
    public static String getSavePath() {
        return CameraSettings.getInstance().getSavePath();
    }

    /** Whether the user granted access to the SD card's root through the system folder picker. */
    public static boolean hasSdcardPermission() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(KEY_SDCARD_URI, null));
    }

    /**
     * Keeps the tree Uri the user picked if it is the root of a removable volume ("XXXX-XXXX:"),
     * and returns whether it was kept. Throws where the Uri is no document tree.
     */
    public static boolean applySdcardUri(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        if (!documentId.endsWith(":") || documentId.startsWith("primary")) {
            return false;
        }
        PreferenceUtils.putString(KEY_SDCARD_URI, treeUri.toString());
        return true;
    }
}
