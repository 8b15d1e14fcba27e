/*
 * Holds one download event and posts it to the main-thread handler, which reads these
 * package-private fields and calls the listener. Each factory sets what to the code that handler
 * switches on, and fills only the fields that event uses.
 */
package com.prisario.photoeditor.model.download;

public class DownloadMessage {
    DownloadListener listener;
    String url;
    long currentSize;
    long totalSize;
    boolean succeed;
    /**
     * 1 for start, 2 for progress, 3 for end; isEnd tests for the last.
     */
    private int what;

    static DownloadMessage createStart(DownloadListener listener, String url) {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.listener = listener;
        downloadMessage.url = url;
        downloadMessage.what = 1;
        return downloadMessage;
    }

    static DownloadMessage createProgress(DownloadListener listener, String url, long currentSize, long totalSize) {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.listener = listener;
        downloadMessage.url = url;
        downloadMessage.currentSize = currentSize;
        downloadMessage.totalSize = totalSize;
        downloadMessage.what = 2;
        return downloadMessage;
    }

    static DownloadMessage createEnd(DownloadListener listener, String url, boolean succeed) {
        DownloadMessage downloadMessage = new DownloadMessage();
        downloadMessage.listener = listener;
        downloadMessage.url = url;
        downloadMessage.succeed = succeed;
        downloadMessage.what = 3;
        return downloadMessage;
    }

    public boolean isEnd() {
        return what == 3;
    }

    /**
     * Posts nothing without a listener; the message itself travels as the Message object, so the
     * handler reads the listener when it runs, after any setListener change.
     */
    public void send() {
        if (listener != null) {
            MainThreadHandler handler = DownloadDispatcher.handler;
            handler.obtainMessage(what, this).sendToTarget();
        }
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "url='" + url + '\'' +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", succeed=" + succeed +
                ", what=" + what +
                '}';
    }
}
