package com.prisario.photoeditor.puzzle.editor.template;

/**
 * Set on a TemplateTouchHandler by the template controller; a drop of one cell on another swaps
 * the photos of the controller's holders.
 */
public interface TemplateDragListener {
}
