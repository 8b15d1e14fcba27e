package com.prisario.camera.model.operation;

import com.prisario.camera.view.sticker.Sticker;

/** A sticker was added: undo takes it away, redo puts it back. */
public class StickerAddOperation extends EditOperation {
    private final Sticker sticker;

    public StickerAddOperation(Sticker sticker) {
        this.sticker = sticker;
    }

    public Sticker getSticker() {
        return sticker;
    }
}
