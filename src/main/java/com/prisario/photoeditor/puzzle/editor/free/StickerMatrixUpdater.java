/*
 * Runnable that restores each photo sticker's matrix from a map keyed by selected image. It does
 * nothing when the map is null or when its size differs from the controller's holder count.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.graphics.Matrix;

import com.prisario.photoeditor.puzzle.editor.PhotoHolder;
import com.prisario.photoeditor.view.sticker.Sticker;

import java.util.Map;

class StickerMatrixUpdater implements Runnable {
    final PuzzleFreeController controller;
    final Object matrices;

    StickerMatrixUpdater(PuzzleFreeController controller, Object matrices) {
        this.controller = controller;
        this.matrices = matrices;
    }

    @Override
    public void run() {
        if (matrices == null) return;
        Map<Object, Matrix> m = (Map<Object, Matrix>) matrices;
        if (controller.holders.size() != m.size()) return;
        for (PhotoHolder holder : controller.holders) {
            Sticker sticker = holder.getPhotoSticker();
            // Holders without a sticker are skipped. A holder whose image has no entry in the map
            // gets null passed to setMatrix.
            if (sticker != null) sticker.setMatrix(m.get(holder.getSelectImage()));
        }
    }
}
