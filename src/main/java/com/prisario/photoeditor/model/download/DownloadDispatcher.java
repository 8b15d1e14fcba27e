/*
 * Relays a download's events to a listener on the main thread, wrapping each in a DownloadMessage
 * posted through the shared handler. The newest message is kept, and a listener set later gets it
 * re-sent, so it sees the current stage at once.
 */
package com.prisario.photoeditor.model.download;

public class DownloadDispatcher implements DownloadListener {
    private DownloadListener listener;
    static final MainThreadHandler handler = new MainThreadHandler();
    private DownloadMessage lastMessage;

    public DownloadMessage getLastMessage() {
        return lastMessage;
    }

    public synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
        if (lastMessage != null) {
            lastMessage.listener = listener;
            lastMessage.send();
        }
    }

    @Override
    public synchronized void onDownloadEnd(String url, boolean succeed) {
        // Stored even when there is no listener, so a later setListener can replay it.
        lastMessage = DownloadMessage.createEnd(listener, url, succeed);
        lastMessage.send();
    }

    @Override
    public synchronized void onDownloadProgress(String url, long currentSize, long totalSize) {
        lastMessage = DownloadMessage.createProgress(listener, url, currentSize, totalSize);
        lastMessage.send();
    }

    @Override
    public synchronized void onDownloadStart(String url) {
        lastMessage = DownloadMessage.createStart(listener, url);
        lastMessage.send();
    }
}
