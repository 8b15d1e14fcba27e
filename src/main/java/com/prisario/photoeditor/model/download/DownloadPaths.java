package com.prisario.photoeditor.model.download;

/**
 * Where the resources come from (the resource server) and where they are kept. The server is
 * reached by its name; the host points that name at this machine.
 */
public class DownloadPaths {
    public static final String BASE_URL = "http://photo-assets.example/";
    /** Frame archives and their unpacked folders. */
    public static final String SAVE_DIR = DownloadManager.rootPath + "/Frame/";
    /** Group icons, named by the hash of their URL. */
    public static final String CACHE_PATH = DownloadManager.rootPath + "/Cache/";
    /** Background image groups, a folder each. */
    public static final String GROUP_PATH = DownloadManager.rootPath + "/Background/";
}
