package com.prisario.gallery.module.event;

/** Posted on the event bus when the albums page switches between list and grid. */
public class ViewModeChangeEvent {
    private final boolean mListMode;

    public ViewModeChangeEvent(boolean listMode) {
        mListMode = listMode;
    }

    public boolean isListMode() {
        return mListMode;
    }
}
