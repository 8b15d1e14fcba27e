/*
 * Holds a sticker with its position and rotation and, when run, hands them unchanged to the view's
 * addStickerImmediately.
 */
package com.prisario.photoeditor.view.sticker;

class StickerAddImmediateTask implements Runnable {

    final StickerView view;

    final Sticker sticker;
    final float posX;
    final float posY;
    final float rotation;

    StickerAddImmediateTask(StickerView view, Sticker sticker, float x, float y, float rotation) {
        this.view = view;
        this.sticker = sticker;
        this.posX = x;
        this.posY = y;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        view.addStickerImmediately(sticker, posX, posY, rotation);
    }
}
