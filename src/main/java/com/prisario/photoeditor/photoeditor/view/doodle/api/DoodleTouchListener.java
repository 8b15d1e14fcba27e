/*
 * Handler interface that takes a MotionEvent and returns a boolean result.
 */
package com.prisario.photoeditor.photoeditor.view.doodle.api;

import android.view.MotionEvent;

public interface DoodleTouchListener {

    public abstract boolean onTouchEvent(MotionEvent event);

}
