package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The player is ready: the loading dots go, the length is taken from the player where the media
 * store had none, and the video plays.
 */
class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    PlaybackPreparedListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.loadingHandler.removeCallbacks(activity.loadingRunnable);
        activity.loading_layout.setVisibility(View.GONE);
        if (activity.video.getDuration() <= 0) {
            activity.video.setDuration(mp.getDuration());
            activity.setEndTime();
        }
        if (!activity.isFinishing()) {
            mp.start();
        }
    }
}
