package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Bitmap;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;

/**
 * Events of a DoodleView: the canvas is laid out (its unit size is known), and save produced the
 * photo with the doodle drawn in.
 */
public interface DoodleListener {

    void onCanvasReady(DoodleCanvas canvas);

    /**
     * callback may be null; when given, it runs after the saved bitmap has been handed over.
     */
    void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback);
}
