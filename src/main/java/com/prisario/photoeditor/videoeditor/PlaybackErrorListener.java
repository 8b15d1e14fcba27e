package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;

import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * The player can't play the video: tells so; the error counts as handled.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    PlaybackErrorListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DisplayUtils.showToast(activity, 0, activity.getString(R.string.load_error));
        return true;
    }
}
