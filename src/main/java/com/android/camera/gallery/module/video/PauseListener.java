/*
 * Callback interface with a single onPause method for reporting a pause.
 */
package com.android.camera.gallery.module.video;

public interface PauseListener {
   void onPause();
}
