/*
 * SaveListener given to SaveBitmapTask; it holds the activity that started the save.
 */
package com.prisario.photoeditor.puzzle.editor;

class PuzzleTouchListener implements SaveListener {
    final PuzzleActivity activity;

    PuzzleTouchListener(PuzzleActivity activity) {
        this.activity = activity;
    }
}
