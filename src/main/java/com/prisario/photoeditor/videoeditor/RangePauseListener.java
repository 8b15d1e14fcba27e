/*
 * When the range bar reports a pause, shows the play icon over the video and pauses playback
 * through pauseVideo. That call also sets isEnd, so the next tap restarts from the left thumb.
 */
package com.prisario.photoeditor.videoeditor;

import androidx.core.content.ContextCompat;

import photo.filter.selfie.beauty.camera.R;

import com.prisario.photoeditor.videoeditor.rangeview.RangeBarStateListener;

class RangePauseListener implements RangeBarStateListener {
    RangePauseListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public void onPause() {
        activity.surfaceFrameLayout.setForeground(
                ContextCompat.getDrawable(activity, R.drawable.video_cut_ic_play));
        activity.pauseVideo();
    }
}
