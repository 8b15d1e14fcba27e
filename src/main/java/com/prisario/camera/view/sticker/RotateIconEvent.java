package com.prisario.camera.view.sticker;

import android.view.MotionEvent;

/** The rotate icon: dragging it scales and turns the selected sticker about its centre. */
public class RotateIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.onIconGestureEnd();
    }
}
