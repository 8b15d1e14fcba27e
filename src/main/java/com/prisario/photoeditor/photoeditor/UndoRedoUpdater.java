/*
 * Runnable that applies undo and redo counts, captured at construction, to the editor's toolbar
 * buttons, dimming disabled ones to 0.4 alpha and hiding the toolbar when neither action is
 * available.
 */
package com.prisario.photoeditor.photoeditor;

import android.view.View;

class UndoRedoUpdater implements Runnable {
    final PhotoEditorActivity activity;

    final int undoCount;
    final int redoCount;

    UndoRedoUpdater(PhotoEditorActivity activity, int undoCount, int redoCount) {
        this.activity = activity;
        this.undoCount = undoCount;
        this.redoCount = redoCount;
    }

    @Override
    public void run() {

        // Undo is enabled only above a count of 1 (1 dims it, 2 enables it), while redo needs just
        // 1.
        activity.mUndoBtn.setEnabled(undoCount > 1);
        activity.mUndoBtn.setAlpha(undoCount > 1 ? 1.0f : 0.4f);

        activity.mRedoBtn.setEnabled(redoCount > 0);
        activity.mRedoBtn.setAlpha(redoCount > 0 ? 1.0f : 0.4f);

        if (undoCount <= 1 && redoCount <= 0) {
            activity.mToolbarBtns.setVisibility(View.INVISIBLE);
        } else {
            activity.mToolbarBtns.setVisibility(View.VISIBLE);
        }
    }
}
