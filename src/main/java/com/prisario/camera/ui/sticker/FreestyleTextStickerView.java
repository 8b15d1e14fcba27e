package com.prisario.camera.ui.sticker;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.sticker.StickerView;

/**
 * Text sticker panel for freestyle mode, matching the photo editor panel (bubble, font, colour
 * and style of the selected text sticker) over the free style screen's sticker view.
 */
public class FreestyleTextStickerView extends EditorTextStickerView {

    public FreestyleTextStickerView(FreeStyleActivity activity, StickerView stickerView) {
        super(activity, stickerView);
    }
}
