/*
 * Receives one URL's download start, byte progress and end with its success flag.
 */
package com.prisario.photoeditor.model.download;

public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadEnd(String url, boolean success);

    void onDownloadProgress(String url, long currentSize, long totalSize);
}
