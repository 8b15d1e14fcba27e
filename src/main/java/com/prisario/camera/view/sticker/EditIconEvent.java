package com.prisario.camera.view.sticker;

import android.app.Activity;
import android.view.MotionEvent;

/** The edit icon (text stickers only): opens the host's text edit field for the selected text. */
public class EditIconEvent implements StickerIconEvent {
    /** An activity that can open its text edit field. */
    public interface Host {
        void showEditLayout();
    }

    private final Activity activity;

    public EditIconEvent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (activity instanceof Host && view.getCurrentSticker() instanceof TextSticker) {
            ((Host) activity).showEditLayout();
        }
    }
}
