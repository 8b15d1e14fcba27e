/*
 * Deletes the view's single GL texture by id and sets the field to -1 to mark that no texture is
 * held.
 */
package com.android.camera.filter.widget.base;

import android.opengl.GLES20;

class TextureDeleteTask implements Runnable {
    final MagicBaseView view;

    TextureDeleteTask(MagicBaseView baseView) {
        this.view = baseView;
    }

    @Override
    public void run() {
        // glDeleteTextures takes an array, so the one id is wrapped; like any GL call it needs the
        // view's GL context current on this thread.
        GLES20.glDeleteTextures(1, new int[]{this.view.textureId}, 0);
        this.view.textureId = -1;
    }
}
