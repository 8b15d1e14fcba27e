package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;

import androidx.core.content.ContextCompat;

import photo.filter.selfie.beauty.camera.R;

/**
 * The video played to its end: the play icon shows, and the next tap plays from the left thumb.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    PlaybackCompletionListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.surfaceFrameLayout.setForeground(ContextCompat.getDrawable(activity, R.drawable.video_cut_ic_play));
        activity.isEnd = true;
    }
}
