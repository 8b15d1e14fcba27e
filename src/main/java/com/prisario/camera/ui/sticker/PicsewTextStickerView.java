package com.prisario.camera.ui.sticker;

import android.app.Activity;

import com.prisario.camera.model.operation.StickerTextEditOperation;
import com.prisario.camera.view.sticker.StickerView;

/**
 * The stitch screen's text panel: the editor's text panel (size, alignment, bubble, style, colours,
 * font of the selected text sticker). The stitch screen has no undo, so its changes stay out of the
 * photo editor's history.
 */
public class PicsewTextStickerView extends EditorTextStickerView {

    public PicsewTextStickerView(Activity activity, StickerView stickerView) {
        super(activity, stickerView);
    }

    @Override
    protected void onTextEdited(StickerTextEditOperation operation) {
    }
}
