package com.prisario.camera.model.operation;

import android.graphics.Matrix;

import com.prisario.camera.view.sticker.Sticker;

/**
 * A sticker was moved, scaled or rotated: its matrix at drag start (undo) and at the end (redo).
 * The matrices are copied, so later changes of the sticker do not reach them.
 */
public class StickerDragOperation extends EditOperation {
    private final Sticker sticker;
    private final Matrix startMatrix = new Matrix();
    private final Matrix endMatrix = new Matrix();

    public StickerDragOperation(Sticker sticker) {
        this.sticker = sticker;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setStartMatrix(Matrix matrix) {
        startMatrix.set(matrix);
    }

    public Matrix getStartMatrix() {
        return new Matrix(startMatrix);
    }

    public void setEndMatrix(Matrix matrix) {
        endMatrix.set(matrix);
    }

    public Matrix getEndMatrix() {
        return new Matrix(endMatrix);
    }
}
