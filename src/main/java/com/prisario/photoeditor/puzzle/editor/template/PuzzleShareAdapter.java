package com.prisario.photoeditor.puzzle.editor.template;

/**
 * The template controller's drag listener (the name is the one TemplateTouchHandler uses): it
 * gives the touch handler the controller's holders to swap.
 */
class PuzzleShareAdapter implements TemplateDragListener {
    final PuzzleTemplateController host;

    PuzzleShareAdapter(PuzzleTemplateController host) {
        this.host = host;
    }
}
