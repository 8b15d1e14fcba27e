/*
 * Callback that MyController notifies after its own hide and show have run.
 */
package com.android.camera.gallery.module.video;

public interface HideShowListener {
   void hide();

   void show();
}
