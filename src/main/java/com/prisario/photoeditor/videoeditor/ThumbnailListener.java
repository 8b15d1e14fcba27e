package com.prisario.photoeditor.videoeditor;

/**
 * The frame strip's receiver: FrameStripTask puts the strip in the activity's rangbarBackground
 * and posts a FrameStripUpdater with this.
 */
class ThumbnailListener implements ThumbnailCallback {
    final VideoCutActivity activity;

    ThumbnailListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
}
