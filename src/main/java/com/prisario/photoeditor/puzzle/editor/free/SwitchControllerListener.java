/*
 * Click listener that tells the puzzle activity to switch to controller 0 when the view is tapped.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.view.View;

import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

class SwitchControllerListener implements View.OnClickListener {
    final PuzzleActivity activity;
    final PuzzleFreeController controller;

    SwitchControllerListener(PuzzleFreeController controller, PuzzleActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchController(0);
    }
}
