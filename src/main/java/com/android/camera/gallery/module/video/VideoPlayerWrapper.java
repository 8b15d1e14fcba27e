/*
 * Drives a video view for one URI: it registers itself as the view's error, completion and
 * prepared listener, and shows a progress indicator for streamed sources until playback starts.
 * onPrepared marks the player ready and starts it. savePositionAndStop and resumePlayback work as
 * a pair, since resume does nothing until a position has been saved.
 */
package com.android.camera.gallery.module.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import photo.filter.selfie.beauty.camera.R;

public class VideoPlayerWrapper implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
   /**
    * Bound to the Looper of the constructing thread; it carries only the hide-progress polling, so
    * clearing all of its callbacks cancels that loop.
    */
   Handler handler = new Handler();
   Runnable hideProgressTask = new HideControlsTask(this);
   private MyController controller;
   private boolean prepared = false;
   /**
    * -1 means no saved position; savePositionAndStop sets it, and resumePlayback acts only once it
    * is 0 or more.
    */
   private int seekPosition = -1;
   final MyVideoView videoView;
   final View progressIndicator;
   private final Uri uri;

   protected VideoPlayerWrapper(View root, Context context, Uri uri) {
      this.videoView = (MyVideoView)root.findViewById(R.id.surface_view);
      this.progressIndicator = root.findViewById(R.id.progress_indicator);
      this.uri = uri;
      if(uri != null) {
         String scheme = uri.getScheme();
         // Only http and rtsp sources keep the indicator visible and start the 250 ms polling; any
         // other scheme, a null one included, hides the indicator at once.
         if(!"http".equalsIgnoreCase(scheme) && !"rtsp".equalsIgnoreCase(scheme)) {
            this.progressIndicator.setVisibility(View.GONE);
         } else {
            this.handler.postDelayed(this.hideProgressTask, 250L);
         }

         this.videoView.setOnErrorListener(this);
         this.videoView.setOnCompletionListener(this);
         this.videoView.setOnPreparedListener(this);
         this.videoView.setVideoURI(uri);
         this.controller = new MyController(context);
         this.videoView.setMediaController(this.controller);
         this.videoView.requestFocus();
         // Ask the music player to pause while the video plays
         Intent intent = new Intent("com.android.music.musicservicecommand");
         intent.putExtra("command", "pause");
         context.sendBroadcast(intent);
         // prepared starts false, so start runs here only if onPrepared has already fired;
         // otherwise onPrepared starts playback.
         if(this.prepared) {
            this.videoView.start();
         }

      }
   }

   public MyController getController() {
      return this.controller;
   }

   public void onCompletion(MediaPlayer player) {
      this.onVideoFinished();
   }

   public boolean onError(MediaPlayer player, int what, int extra) {
      // Stops the polling and hides the indicator, since playback will not start after an error.
      this.handler.removeCallbacksAndMessages((Object)null);
      this.progressIndicator.setVisibility(View.GONE);
      // Returning false reports the error as unhandled, so the video view's own error handling
      // still runs.
      return false;
   }

   public void onPrepared(MediaPlayer player) {
      this.prepared = true;
      this.videoView.start();
   }

   public void onVideoFinished() {
      throw null;
   }

   public void resumePlayback() {
      if(this.seekPosition >= 0) {
         this.videoView.setVideoURI(this.uri);
         this.videoView.seekTo(this.seekPosition);
         // prepared stays true after the first preparation, so each later resume calls start right
         // after seeking.
         if(this.prepared) {
            this.videoView.start();
         }
      }

   }

   public void savePositionAndStop() {
      // Pending polling is removed first, and the position is read before stopPlayback, which
      // releases the player and would lose the position.
      this.handler.removeCallbacksAndMessages((Object)null);
      this.seekPosition = this.videoView.getCurrentPosition();
      this.videoView.stopPlayback();
   }
}
