package com.prisario.download;

/**
 * Events of one download (a file, by its URL, or a group, by its name), on the main thread. The end
 * status is 0 when done, 1 when the download failed and 2 when the file could not be written.
 */
public interface DownloadListener {
    void onDownloadStart(String key);

    void onDownloadProgress(String key, long currentSize, long totalSize);

    void onDownloadEnd(String key, int status);
}
