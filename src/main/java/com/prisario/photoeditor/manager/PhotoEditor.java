package com.prisario.photoeditor.manager;

/** Editor-wide settings. */
public class PhotoEditor {
    /** Whether a resource download also shows its progress dialog (the list cells show it anyway). */
    public static boolean showDownloadDialog = false;
}
