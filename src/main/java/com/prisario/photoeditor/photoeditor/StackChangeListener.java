/*
 * Callback that receives the undo and redo stack sizes after each history change.
 */
package com.prisario.photoeditor.photoeditor;

interface StackChangeListener {

    void onStackChanged(int undoSize, int redoSize);

}
