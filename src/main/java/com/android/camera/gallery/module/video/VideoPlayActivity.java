/*
 * The video player: plays the intent's video full screen through VideoPlayerWrapper (with its
 * MyController), under the play view SeekBar, which follows the playback and seeks where it is
 * dragged. Opened for a video item of the gallery, and for VIEW intents of video/*.
 */
package com.android.camera.gallery.module.video;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.video.play.view.SeekBar;

import photo.filter.selfie.beauty.camera.R;

public class VideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener, HideShowListener {
    /** How often, in milliseconds, the seek bar catches up with the playback. */
    private static final long PROGRESS_INTERVAL = 250L;

    private final Handler handler = new Handler();
    private final Runnable progressTask = this::followProgress;
    Player player;
    SeekBar seekBar;
    /** True while the user drags the seek bar, which then doesn't follow the playback. */
    private boolean tracking;

    /** Plays a video item of the gallery (its media-store entry). */
    public static void open(Activity activity, ImageEntity video) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId());
        activity.startActivity(new Intent(activity, VideoPlayActivity.class).setDataAndType(uri, "video/*"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_play);
        seekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        player = new Player(this, findViewById(android.R.id.content), getIntent().getData());
        player.getController().setHideOrShowListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resumePlayback();
            followProgress();
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.savePositionAndStop();
        }
        super.onPause();
    }

    /** Moves the seek bar to the playing position, and again every PROGRESS_INTERVAL. */
    void followProgress() {
        handler.removeCallbacks(progressTask);
        if (!tracking) {
            seekBar.setProgress(player.videoView.getCurrentPosition());
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            player.videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
    }

    /** The controller brings its own progress bar: the seek bar steps aside while it shows. */
    @Override
    public void show() {
        seekBar.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * The wrapper as this screen plays with it: once prepared, the seek bar spans the video's
     * length; at the end the screen closes, or, where the caller asked to stay
     * (MediaStore.EXTRA_FINISH_ON_COMPLETION false), the controls come up to play it again.
     */
    static class Player extends VideoPlayerWrapper {
        final VideoPlayActivity activity;

        Player(VideoPlayActivity activity, View root, Uri uri) {
            super(root, activity, uri);
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            super.onPrepared(player);
            activity.seekBar.setMax(player.getDuration());
        }

        @Override
        public void onVideoFinished() {
            if (activity.getIntent().getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true)) {
                activity.finish();
            } else {
                getController().show();
            }
        }
    }
}
