package com.prisario.photoeditor.model.event;

/**
 * A sticker page picked a sticker image: type 0 the user's own (custom) page, 1 the built-in page,
 * 2 a downloaded group's page; path is the image's file path or asset Uri. The shown sticker panel
 * adds it to its sticker view.
 */
public class StickerSelectEvent {
    private final int type;
    private final String path;

    public StickerSelectEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
