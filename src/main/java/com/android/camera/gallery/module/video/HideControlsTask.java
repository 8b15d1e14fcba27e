/*
 * Polls the player's video view every 250 ms. Once the view is playing, the progress indicator is
 * hidden; until then the wrapper's own hideProgressTask is posted again, so clearing the wrapper's
 * handler stops the loop.
 */
package com.android.camera.gallery.module.video;

import android.view.View;

class HideControlsTask implements Runnable {
   final VideoPlayerWrapper player;

   HideControlsTask(VideoPlayerWrapper player) {
      this.player = player;
   }

   public void run() {
      if(this.player.videoView.isPlaying()) {
         this.player.progressIndicator.setVisibility(View.GONE);
      } else {
         this.player.handler.postDelayed(this.player.hideProgressTask, 250L);
      }

   }
}
