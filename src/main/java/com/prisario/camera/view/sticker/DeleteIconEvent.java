package com.prisario.camera.view.sticker;

import android.view.MotionEvent;

/** The delete icon: lifting the finger on it removes the selected sticker. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
