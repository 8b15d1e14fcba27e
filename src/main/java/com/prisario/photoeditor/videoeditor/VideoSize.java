package com.prisario.photoeditor.videoeditor;

import android.media.MediaFormat;

/**
 * The video track of a clip: its format (handed to CutTask) and its display size in pixels.
 */
public class VideoSize {
    public final MediaFormat format;
    public final int width;
    public final int height;

    public VideoSize(MediaFormat format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }
}
