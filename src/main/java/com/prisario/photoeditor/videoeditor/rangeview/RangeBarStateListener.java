package com.prisario.photoeditor.videoeditor.rangeview;

/**
 * Told by the RangeBar when playback should pause: the user takes a thumb, or the progress
 * reaches the right thumb.
 */
public interface RangeBarStateListener {
    void onPause();
}
