package com.prisario.photoeditor.photoeditor.view.doodle;

/**
 * Told the sizes of a DoodleView's undo and redo stacks whenever one changes.
 */
public interface DoodleStackListener {

    void onStackChanged(int undoStackSize, int redoStackSize);
}
