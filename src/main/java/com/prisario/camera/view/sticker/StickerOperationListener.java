package com.prisario.camera.view.sticker;

import android.view.MotionEvent;

/** Callbacks of a {@link StickerView}; each host overrides the ones it needs. */
public interface StickerOperationListener {
    default void onStickerAdded(Sticker sticker) {
    }

    default void onStickerDeleted(Sticker sticker) {
    }

    /** A finger went down on a sticker's body: a move, pinch or tap may follow. */
    default void onStickerDragStart(Sticker sticker) {
    }

    /** A move or pinch of the sticker's body ended. */
    default void onStickerDragFinished(Sticker sticker) {
    }

    /** A scale/rotate through the rotate icon ended. */
    default void onStickerMoveEnd(Sticker sticker) {
    }

    /** A tap without movement; newlySelected is false when the sticker was already selected. */
    default void onStickerClicked(Sticker sticker, boolean newlySelected) {
    }

    default void onBlankTouch(MotionEvent event) {
    }
}
