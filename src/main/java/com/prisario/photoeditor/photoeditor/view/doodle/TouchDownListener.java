package com.prisario.photoeditor.photoeditor.view.doodle;

/**
 * Told when a finger goes down on a DoodleView, before the stroke starts.
 */
public interface TouchDownListener {

    void OnTouchDown();
}
