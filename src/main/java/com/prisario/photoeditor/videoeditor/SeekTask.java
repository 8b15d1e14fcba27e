/*
 * Seeks a MediaPlayer to a position in milliseconds on a worker thread. doInBackground only calls
 * seekMediaPlayer, which holds the player's monitor during seekTo so that tasks sharing one player
 * do not seek at the same time.
 */
package com.prisario.photoeditor.videoeditor;

import android.media.MediaPlayer;
import android.os.AsyncTask;

public class SeekTask extends AsyncTask<Void, Integer, Void> {

	private final MediaPlayer playerUsedInAsyncTask;
	private int time;

	public SeekTask(final MediaPlayer player, final int time) {
		this.playerUsedInAsyncTask = player;
		this.time = time;
	}

	protected Void seekMediaPlayer() {
		synchronized (playerUsedInAsyncTask) {
			if (playerUsedInAsyncTask != null) {
				playerUsedInAsyncTask.seekTo(time);
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return seekMediaPlayer();
	}

}
