/*
 * Polls playback every 100 ms while a player exists. It stores the position as a percentage of the
 * duration and, during playback, updates the range bar and the start label. Once mediaPlayer is
 * null, it stops rescheduling itself.
 */
package com.prisario.photoeditor.videoeditor;

class MediaProgressRunnable implements Runnable {

	MediaProgressRunnable(VideoCutActivity videoCutActivity) {
		super();
		this.activity = videoCutActivity;
	}
	final VideoCutActivity activity;

	@Override public void run() {
		if (activity.mediaPlayer != null) {

			// Example: a position of 15000 in a duration of 60000 gives 25.
			activity.progress = (float)activity.mediaPlayer.getCurrentPosition() / (float)activity.mediaPlayer.getDuration() * 100;

			if (activity.rangeBar != null && activity.mediaPlayer.isPlaying()) {
				activity.setStartTime();
				activity.rangeBar.setProgress(activity.progress);
			}
			activity.mediaProgressHandler.postDelayed(activity.mediaProgressRunnable, 100);

		}
	}

}
