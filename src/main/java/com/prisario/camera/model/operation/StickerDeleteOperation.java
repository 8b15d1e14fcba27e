package com.prisario.camera.model.operation;

import com.prisario.camera.view.sticker.Sticker;

/** A sticker was deleted: undo puts it back, redo takes it away again. */
public class StickerDeleteOperation extends EditOperation {
    private final Sticker sticker;

    public StickerDeleteOperation(Sticker sticker) {
        this.sticker = sticker;
    }

    public Sticker getSticker() {
        return sticker;
    }
}
