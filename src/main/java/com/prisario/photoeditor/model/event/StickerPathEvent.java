package com.prisario.photoeditor.model.event;

/** A decoration page (DecorateStickerFragment) picked the sticker image at path. */
public class StickerPathEvent {
    private final String path;

    public StickerPathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
