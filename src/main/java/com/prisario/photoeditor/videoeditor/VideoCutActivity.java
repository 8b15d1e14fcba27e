/*
 * Screen for trimming a single video. onCreate resolves the intent's file URI through MediaStore
 * into a VideoInfo and a VideoSize, then initView wires up the surface, range bar, save button and
 * loading dots. Playback starts only once the surface exists: surfaceCreated creates the
 * MediaPlayer, launches FrameStripTask, sizes the SurfaceView and prepares the player
 * asynchronously, and surfaceDestroyed releases it. The range thumbs are held as 0–100 percentages
 * that play, save and the time labels all scale by the duration. Saving runs a CutTask whose
 * CutListener drives the progress dialog and, after a media scan, closes the screen.
 */
package com.prisario.photoeditor.videoeditor;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.prisario.camera.utils.AppUiUtils;
import lib.image.io.AppUtils;
import com.lb.library.DisplayUtils;
import photo.filter.selfie.beauty.camera.R;

@SuppressWarnings("deprecation") public class VideoCutActivity extends AppCompatActivity implements SurfaceHolder.Callback {
	/**
	 * Intent extra holding the output directory, which is passed to CutTask.
	 */
	public static final String SAVE_DIR_KEY = "SAVE_DIR_KEY";
	private String saveDir;
	/**
	 * Set when the MediaStore lookup or the size read fails; it blocks initView's setup and
	 * disables saving.
	 */
	private boolean error;
	FrameLayout surfaceFrameLayout;
	public VideoInfo video;
	private VideoSize videoSize;
	private TextView end_time;
	TextView start_time;
	RangeBar rangeBar;
	AppCompatTextView saveBtn;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	MediaPlayer mediaPlayer;
	/**
	 * Set by pauseVideo; when true, the next tap seeks back to the left thumb before starting
	 * playback.
	 */
	boolean isEnd = false;
	/**
	 * The thumb positions are percentages of the duration, 0–100 to match setTickCount(100); the
	 * defaults cover the whole video.
	 */
	int oldLeftThumbIndex = 0;
	int oldRightThumbIndex = 100;
	int oldCenterThumbIndex = 0;
	/**
	 * The current playback position as a percentage, written by MediaProgressRunnable.
	 */
	public float progress;
	Executor executor =  Executors.newFixedThreadPool(100);
	Handler mediaProgressHandler = new Handler();
	Runnable mediaProgressRunnable = new MediaProgressRunnable(this);
	/**
	 * Selects which loading dot is large (1–3); starting at 3 makes the first tick show dot 1.
	 */
	int pointNum = 3;
	Handler loadingHandler = new Handler();
	Runnable loadingRunnable = new LoadingAnimRunnable(this);
	private ImageView point1, point2, point3;
	LinearLayout loading_layout;
	DialogCutProgress dialogCutProgress;
	/**
	 * Set by FrameStripTask just before it posts FrameStripUpdater.
	 */
	public Drawable rangbarBackground;
	static {
		// Lets AppCompat views load vector drawables from resources; it runs once, when the class
		// loads.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On failure this returns before the surface callback is registered, so no player is
		// created and the loading animation never starts.
		if(video == null || (video.getTitle() == null && video.getPath() == null) || error){
			DisplayUtils.showToast(this, 0, getResources().getString(R.string.load_error));
			return;
		}
		surfaceFrameLayout = (FrameLayout)findViewById(R.id.surfaceView_layout);
		surfaceFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mediaPlayer!=null){
					if(!mediaPlayer.isPlaying()){
						if(isEnd){
							// Example: a 60000 ms video with the left thumb at 25 seeks to 15000
							// ms.
							int seek = mediaPlayer.getDuration() * oldLeftThumbIndex / 100;
							mediaPlayer.seekTo(seek);
						}
						surfaceFrameLayout.setForeground(null);
						mediaPlayer.start();
						isEnd = false;
					}else {
						surfaceFrameLayout.setForeground(ContextCompat.getDrawable(VideoCutActivity.this, R.drawable.video_cut_ic_play));
						mediaPlayer.pause();
					}
				}
			}
		});
		surfaceFrameLayout.setForeground(null);
		saveBtn = (AppCompatTextView)findViewById(R.id.save_layout);
		if(error){
			saveBtn.setEnabled(false);
		}else{
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mediaPlayer!=null){
						// Refuses to save when AppUiUtils.getAvailableSpace() reports 50000000 or
						// less.
						if(AppUiUtils.getAvailableSpace() <= 50000000L){
							DisplayUtils.showToast(VideoCutActivity.this, R.string.space_is_running_out_of);
							return;
						}
						if(mediaPlayer.isPlaying()){
							surfaceFrameLayout.setForeground(ContextCompat.getDrawable(VideoCutActivity.this, R.drawable.video_cut_ic_play));
							mediaPlayer.pause();
						}
						// Example: a duration of 60000 with thumbs at 25 and 75 gives a position
						// of 15000*1000 = 15000000 and a length of 45000*1000 − 15000000 =
						// 30000000.
						final long seekPositionInMsec = (long) ( mediaPlayer.getDuration() * oldLeftThumbIndex / 100 ) * 1000;
						final long seekDurationInMsec = (long) (mediaPlayer.getDuration() * oldRightThumbIndex / 100 ) * 1000 - seekPositionInMsec;
						// Any earlier dialog is dismissed, so that only one is shown.
						if(dialogCutProgress!=null){
							dialogCutProgress.dismiss();
						}
						dialogCutProgress = DialogCutProgress.create();
						String outputFileName = "VID_"+new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis())+".mp4";
						// The task starts before the dialog is shown; CutListener checks the
						// dialog for null before it uses it.
						startTask(seekPositionInMsec, seekDurationInMsec, outputFileName);
						dialogCutProgress.show(getSupportFragmentManager(), null);
					}
				}
			});
		}
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		rangeBar = (RangeBar)findViewById(R.id.rangebar);
		rangeBar.setBackgroundColor(Color.BLACK);
		rangeBar.setStateListener(new RangePauseListener(this));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		rangeBar.setTickCount(100);
		// 100 ticks make each thumb index equal one percent of the duration.
		rangeBar.setOnRangeBarChangeListener(new RangeChangeListener(this));
		start_time = (TextView)findViewById(R.id.start_time);
		start_time.setText(AppUtils.formatTime(0));
		end_time = (TextView)findViewById(R.id.end_time);
		setEndTime();
		((TextView)findViewById(R.id.title_name)).setText(video.getTitle());
		loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
		point1 = (ImageView) findViewById(R.id.point1);
		point2 = (ImageView) findViewById(R.id.point2);
		point3 = (ImageView) findViewById(R.id.point3);
		// Starts the dot animation; onDestroy removes it.
		loadingHandler.post(loadingRunnable);
	}

	private void initMediaPlayer() {
		try {
			// Exceptions from creating or starting the strip task are only logged, and player
			// setup continues.
			FrameStripTask ms = new FrameStripTask(this, rangeBar, videoSize, video, new ThumbnailListener(this));
			ms.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(video.getPath());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(surfaceHolder);
		} catch (IOException e) {

			e.printStackTrace();
			// If the data source cannot be set, mediaPlayer is left null, so setSurfaceViewSize
			// and playVideo become no-ops.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void playVideo(){
		if(mediaPlayer!=null){
			// Polling is posted before preparation; the runnable keeps rescheduling itself for as
			// long as mediaPlayer is non-null.
			mediaProgressHandler.post(mediaProgressRunnable);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(this));
		}
	}

	final void startTask(final long seekPositionInMsec, final long seekDurationInMsec, final String outputFileName) {
		CutTask exportTask = new CutTask(this, video, videoSize.format, seekPositionInMsec, seekDurationInMsec,
				outputFileName, saveDir, new CutListener(this));
		// Each export gets its own new cached thread pool.
		exportTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Fits the video inside surfaceFrameLayout while keeping its aspect ratio. Example: a
	 * 1080x1500 frame with a ratio of 0.5625 takes the full height of 1500 and a width of 843,
	 * which fits within 1080.
	 */
	public int[] getBestViewSize(float videoRatio) {
		final float viewScopeWidth = surfaceFrameLayout.getWidth();
		final float viewScopeHeight = surfaceFrameLayout.getHeight();
		float bestWidth = viewScopeWidth;
		float bestHeight = viewScopeHeight;
		if (videoRatio > 1) {

			// 宽>高，则宽取最大

			bestWidth = viewScopeWidth;
			bestHeight = (int) (bestWidth / videoRatio);
			if (bestHeight > viewScopeHeight) {
				bestHeight = viewScopeHeight;
				bestWidth = (int) (bestHeight * videoRatio);
			}
		} else {

			// 高>=宽，则高取最大

			bestHeight = viewScopeHeight;
			bestWidth = (int) (bestHeight * videoRatio);
			if (bestWidth > viewScopeWidth) {
				bestWidth = viewScopeWidth;
				bestHeight = (int) (bestWidth / videoRatio);
			}
		}
		return new int[]{(int) bestWidth, (int) bestHeight};
	}

	public int[] getSurfaceViewSize(int videoWidth, int videoHeight) {
		return getBestViewSize((float)videoWidth/(float)videoHeight);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 23 and above, the screen closes at once if read-storage permission is denied (-1
		// is PERMISSION_DENIED).
		if (Build.VERSION.SDK_INT >= 23) {
			int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (readPermission == -1) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_video_cut);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		Uri videoUri = intent.getData();
		saveDir = intent.getStringExtra(SAVE_DIR_KEY);
		video = new VideoInfo();
		// The DATA column is matched against the encoded form of the intent URI's path, and only
		// the first matching row is used.
		String path = Uri.parse("file://" + videoUri.getPath()).getEncodedPath();
		Cursor cur = getContentResolver().query(MediaStore.Files.getContentUri("external"), null, MediaStore.MediaColumns.DATA + "=?",
				new String[] { path }, null);
		if (cur != null && cur.moveToFirst()) {
			video.setTitle(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.TITLE)));
			video.setPath(cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA)));
			video.setDuration(cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.DURATION)));
			try {
				// AppUtils.getVideoSize may throw; the error flag then takes the same path as a
				// missing row.
				videoSize= AppUtils.getVideoSize(video);
				error = false;
			} catch (Exception e) {
				error = true;
			}
		} else {
			error = true;
		}
		// The cursor is closed whether or not a row matched.
		if(cur!=null){
			cur.close();
		}
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The completion listener is cleared before the player is stopped and released; polling is
		// stopped separately, in surfaceDestroyed.
		if(mediaPlayer!=null){
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		loadingHandler.removeCallbacks(loadingRunnable);
	}
	@Override protected void onPause() {
		super.onPause();
		// isEnd is not set here, so a later tap resumes from the current position.
		if(mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if(surfaceFrameLayout != null) {
			surfaceFrameLayout.setForeground(ContextCompat.getDrawable(VideoCutActivity.this, R.drawable.video_cut_ic_play));
		}
	}

	@Override public void surfaceCreated(SurfaceHolder holder) {
		// The order matters: setSurfaceViewSize needs the player created, and preparation starts
		// last.
		initMediaPlayer();
		setSurfaceViewSize();
		playVideo();
	}

	@Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override public void surfaceDestroyed(SurfaceHolder holder) {
		// Polling is removed before release so the runnable cannot read a released player; the
		// null also ends its loop.
		mediaProgressHandler.removeCallbacks(mediaProgressRunnable);
		if(mediaPlayer!=null){
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * Callers must ensure mediaPlayer is not null.
	 */
	public void pauseVideo(){
		mediaPlayer.pause();
		isEnd = true;
		
	}

	/**
	 * Shows the selected length in seconds. With 60000 ms, left 25 and right 75: 60000*75/100/1000
	 * = 45, minus 15, shows 30.
	 */
	public void setEndTime(){
		end_time.setText(AppUtils.formatTime((video.getDuration() * oldRightThumbIndex / 100/1000)
				- video.getDuration() * oldLeftThumbIndex / 100/1000));
	}


	/**
	 * Only 1, 2 or 3 change the dots; any other value leaves them as they are.
	 */
	public void setPointGone(int num){
		switch (num){
			case 1:
				point1.setImageDrawable(getResources().getDrawable(R.drawable.large_p));
				point2.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				point3.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				break;
			case 2:
				point1.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				point2.setImageDrawable(getResources().getDrawable(R.drawable.large_p));
				point3.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				break;
			case 3:
				point1.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				point2.setImageDrawable(getResources().getDrawable(R.drawable.small_p));
				point3.setImageDrawable(getResources().getDrawable(R.drawable.large_p));
				break;
			default:
				break;
		}
	}

	public void setStartTime() {
		// Example: a 60000 ms video, left thumb 25 and position 20500 ms give 20 − 15 = 5, so the
		// label counts seconds from the left thumb.
		int durationInSecond = video.getDuration()*oldLeftThumbIndex/100/1000;
		int position = mediaPlayer.getCurrentPosition()/1000-durationInSecond;
		start_time.setText(AppUtils.formatTime(position));
	}

	/**
	 * Does nothing until both the player and the view exist; the cast requires the SurfaceView's
	 * parent to be a FrameLayout.
	 */
	public void setSurfaceViewSize(){
		if(mediaPlayer==null||surfaceView==null){
			return;
		}
		FrameLayout.LayoutParams surfaceViewLP = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		int[] getSize = getSurfaceViewSize(videoSize.width, videoSize.height);
		surfaceViewLP.width = getSize[0];
		surfaceViewLP.height = getSize[1];
		surfaceView.setLayoutParams(surfaceViewLP);
	}
}
