/*
 * Builds the range bar's filmstrip background on a worker thread. It samples video frames at even
 * intervals, scales each to the bar's height, joins them side by side into one bitmap, writes that
 * bitmap as a JPEG file under external storage and decodes it back. The resulting drawable is
 * stored in the activity's rangbarBackground, and a FrameStripUpdater is posted to the UI thread
 * through the ThumbnailListener. The bar's size is read in the constructor, so the bar must
 * already be laid out when the task is created.
 */
package com.prisario.photoeditor.videoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;

import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FrameStripTask extends AsyncTask<Void, Integer, Void> {
	private final int barHeight, barWidth;
	/**
	 * Held weakly, so this task does not keep a closed activity in memory; it is only checked
	 * before the result is posted.
	 */
	private final WeakReference<Activity> activityRef;
	private VideoSize videoSize;
	private VideoInfo videoInfo;
	private ThumbnailCallback callback;

	public FrameStripTask(VideoCutActivity activity, RangeBar rangeBar, VideoSize videoSize, VideoInfo videoInfo, ThumbnailCallback callback) {
		activityRef = new WeakReference<Activity>(activity);
		// The bar's pixel size is captured once here; frames are scaled against this snapshot.
		barHeight = rangeBar.getHeight();
		barWidth = rangeBar.getWidth();
		this.videoSize = videoSize;
		this.videoInfo = videoInfo;
		this.callback = callback;

	}

	@Override public Void doInBackground(Void... params) {

		ArrayList<Bitmap> frameList = new ArrayList<Bitmap>();
		String path = videoInfo.getPath();
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int duration;
		try {
			retriever.setDataSource(path);
			// The duration is in milliseconds; any failure, including a missing key, leaves it at
			// 0 and skips sampling.
			duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			duration = 0;
		}
		if (duration != 0) {
			final int bitmapHeight = videoSize.height, bitmapWidth = videoSize.width;
			if (bitmapHeight != 0 && bitmapWidth != 0) {
				// Example: a 100 px bar, a 1920x1080 video and a 900 px wide bar give a ratio of
				// about 0.0926, a scaled width of 177 and a count of 5; a 60000 ms video then
				// gives an interval of 12000, and the loop samples at 0, 12000 … 60000.
				float ratio = barHeight / (bitmapHeight * 1.0f);
				int scaledBitmapWidth = (int) (bitmapWidth * ratio);
				// number of scaled frames that fit across the bar
				int count = barWidth / scaledBitmapWidth;
				int interval = duration / count;
				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				for (int i = 0; i <= duration; i += interval) {
					// getFrameAtTime takes microseconds, hence the factor 1000.
					// OPTION_CLOSEST_SYNC returns the nearest sync frame, so a frame may come from
					// a time near i rather than at it; null frames are skipped.
					Bitmap frame = retriever.getFrameAtTime(i * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
					if (frame != null) {
						frameList.add(Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false));
						// The full-size frame is freed once its scaled copy exists.
						frame.recycle();
					}
				}
			}
		}
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fileName = null;
		if (!frameList.isEmpty()) {
			Bitmap finalBitmap = frameList.get(0);
			// Each pass allocates a bitmap as wide as the strip so far plus the next frame, at the
			// first frame's height, and draws both into it.
			for (int i = 1; i < frameList.size(); i++) {
				Bitmap tmpBitmap1 = finalBitmap;
				Bitmap tmpBitmap2 = frameList.get(i);
				finalBitmap = Bitmap.createBitmap(tmpBitmap1.getWidth() + tmpBitmap2.getWidth(), tmpBitmap1.getHeight(), tmpBitmap1.getConfig());
				Canvas canvas = new Canvas(finalBitmap);
				canvas.drawBitmap(tmpBitmap1, new Matrix(), null);
				canvas.drawBitmap(tmpBitmap2, tmpBitmap1.getWidth(), 0, null);
			}
			fileName = Environment.getExternalStorageDirectory() + "/changle";
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(fileName);
				// Written at JPEG quality 25 because it is only a small background strip.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 25, fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the write succeeded, freeing the joined strip and every
				// scaled frame.
				finalBitmap.recycle();
				for (Bitmap bitmap : frameList) {
					bitmap.recycle();
				}
			}
		}
		// The strip is read back from the file just written; only a successful decode reaches the
		// activity.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if(bitmap!=null){
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			Activity activity = activityRef.get();
			// Nothing is posted if the activity has been collected or is finishing.
			if (activity != null && !activity.isFinishing()) {
				((ThumbnailListener)callback).activity.rangbarBackground = bitmapDrawable;
				((ThumbnailListener)callback).activity.runOnUiThread(new FrameStripUpdater((ThumbnailListener) callback));
			}
		}

		return null;
	}

}
