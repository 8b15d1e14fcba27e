package com.prisario.camera.ui.sticker;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.sticker.StickerView;

/**
 * Sticker picker for freestyle mode: the photo editor's sticker panel (built-in stickers, then
 * each downloaded sticker group) over the free style screen's sticker view. setData rebuilds the
 * list after the shop changed the groups; setSelectPager scrolls to a group by name.
 */
public class FreestyleStickerView extends EditorStickerView {

    public FreestyleStickerView(FreeStyleActivity activity, StickerView stickerView) {
        super(activity, stickerView);
    }
}
