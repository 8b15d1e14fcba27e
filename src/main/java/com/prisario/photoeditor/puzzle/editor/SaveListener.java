/*
 * Marker interface with no methods; SaveBitmapTask casts whatever it is given to
 * PuzzleTouchListener.
 */
package com.prisario.photoeditor.puzzle.editor;

public interface SaveListener {
}
