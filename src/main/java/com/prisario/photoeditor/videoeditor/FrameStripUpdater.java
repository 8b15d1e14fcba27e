package com.prisario.photoeditor.videoeditor;

/**
 * Shows the frame strip behind the range bar; runs on the UI thread.
 */
class FrameStripUpdater implements Runnable {
    final ThumbnailListener listener;

    FrameStripUpdater(ThumbnailListener thumbnailListener) {
        this.listener = thumbnailListener;
    }

    @Override
    public void run() {
        if (listener.activity.rangeBar != null && listener.activity.rangbarBackground != null) {
            listener.activity.rangeBar.setBackground(listener.activity.rangbarBackground);
        }
    }
}
