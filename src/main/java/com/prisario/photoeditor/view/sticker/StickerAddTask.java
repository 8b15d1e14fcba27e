/*
 * When run, sizes and places a sticker from a layout given as fractions of the view's size at that
 * moment: width 1000, widthRatio 0.3 and aspectRatio 0.5 give width 300 and default height 150.
 */
package com.prisario.photoeditor.view.sticker;

import com.prisario.photoeditor.puzzle.editor.free.StickerLayout;

class StickerAddTask implements Runnable {

    final StickerView view;
    final DrawableSticker sticker;
    final StickerLayout layout;

    StickerAddTask(StickerView view, DrawableSticker sticker, StickerLayout layout) {
        this.view = view;
        this.sticker = sticker;
        this.layout = layout;
    }

    @Override
    public void run() {
        int width = view.getWidth();
        int height = view.getHeight();

        sticker.setView(view);
        sticker.setWidth((int) (layout.widthRatio * width));
        sticker.setDefaultHeight((int) (layout.widthRatio * width * layout.aspectRatio));
        view.addSticker(sticker, layout.xRatio * width,
                layout.yRatio * height, layout.rotation);
    }
}
