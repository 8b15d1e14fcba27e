package com.prisario.camera.model.operation;

import com.prisario.camera.view.sticker.TextSticker;

/** The text (or its style) of a text sticker changed: its state before (undo) and after (redo). */
public class StickerTextEditOperation extends EditOperation {
    private final TextSticker sticker;
    private TextSticker.State beforeState;
    private TextSticker.State afterState;

    public StickerTextEditOperation(TextSticker sticker) {
        this.sticker = sticker;
    }

    public TextSticker getSticker() {
        return sticker;
    }

    public void saveBeforeState() {
        beforeState = sticker.getState();
    }

    public void saveAfterState() {
        afterState = sticker.getState();
    }

    public TextSticker.State getBeforeState() {
        return beforeState;
    }

    public TextSticker.State getAfterState() {
        return afterState;
    }
}
