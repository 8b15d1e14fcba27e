/*
 * Background job behind EditHistory.pushBitmap. It makes the bitmap current, compresses it to a
 * JPEG byte array at quality 100, pushes that array as the new top undo entry and reports the
 * stack sizes.
 */
package com.prisario.photoeditor.photoeditor;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import lib.editor.common.AppUtils;

class HistoryPushTask implements Runnable {

    final EditHistory history;
    final Bitmap bitmap;
    final boolean updateHash;

    HistoryPushTask(EditHistory history, Bitmap bitmap, boolean updateHash) {
        this.history = history;
        this.bitmap = bitmap;
        this.updateHash = updateHash;
    }

    @Override
    public void run() {
        history.currentBitmap = bitmap;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        if (updateHash) {
            // Array hashCode is identity-based, so only this exact array will later match
            // savedHash.
            history.savedHash = bytes.hashCode();
        }
        history.undoStack.push(bytes);
        history.historyIndex++;

        AppUtils.closeQuietly(byteArrayOutputStream);

        if (history.undoStack.size() > history.maxSize) {
            history.undoStack.remove(0);
        }
        // A new edit makes the redo entries unreachable, so they are discarded.
        history.redoStack.clear();

        if (history.listener != null) {
            history.listener.onStackChanged(history.undoStack.size(), history.redoStack.size());
        }
    }
}
