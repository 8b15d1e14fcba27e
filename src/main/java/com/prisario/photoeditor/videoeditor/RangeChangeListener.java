package com.prisario.photoeditor.videoeditor;

import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import lib.image.io.AppUtils;

/**
 * Keeps the chosen range: stores the thumb indices, shows the new length and shows the frame at
 * the thumb that moved. The next tap on the video plays from the left thumb.
 */
class RangeChangeListener implements RangeBar.OnRangeBarChangeListener {
    RangeChangeListener(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        boolean leftMoved = leftThumbIndex != activity.oldLeftThumbIndex;
        activity.oldLeftThumbIndex = leftThumbIndex;
        activity.oldRightThumbIndex = rightThumbIndex;
        activity.setEndTime();
        activity.start_time.setText(AppUtils.formatTime(0));
        if (activity.mediaPlayer != null && activity.mediaPlayer.getDuration() > 0) {
            int index = leftMoved ? leftThumbIndex : rightThumbIndex;
            new SeekTask(activity.mediaPlayer, activity.mediaPlayer.getDuration() * index / 100)
                    .executeOnExecutor(activity.executor);
            activity.isEnd = true;
        }
    }
}
