package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.model.download.DownloadManager;

/** Folders of the editor's own files under the app's storage root (PhotoEditor/). */
public class PathUtil {

    /** The folder of that name under the root, e.g. PhotoEditor/CustomSticker. */
    public static String getPath(String name) {
        return DownloadManager.rootPath + "/" + name;
    }
}
