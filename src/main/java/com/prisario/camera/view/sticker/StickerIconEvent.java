package com.prisario.camera.view.sticker;

import android.view.MotionEvent;

/** What a corner icon of the selected sticker does while it is touched. */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
