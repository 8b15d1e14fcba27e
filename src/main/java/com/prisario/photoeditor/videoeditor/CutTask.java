/*
 * doInBackground does the copy on a worker thread, and onProgressUpdate and onPostExecute pass
 * results to the CutCallback on the main thread. The constructor fixes the output file. The result
 * is true only when at least one sample was written and the muxer stopped and released without
 * error. Cancelling ends the copy loop before the next sample and deletes the file.
 */
package com.prisario.photoeditor.videoeditor;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Copies the range [startUs, startUs + durationUs) of a video into a new MP4 without re-encoding:
 * MediaExtractor reads the samples of the video and audio tracks from the key frame at or before
 * the start, MediaMuxer writes them with their times moved to begin at 0. The file goes to dir
 * (the source's folder when dir is null) under name; a failed cut leaves no file.
 */
public class CutTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "CutTask";
    /**
     * The starting size of the sample buffer; a selected track whose KEY_MAX_INPUT_SIZE is larger
     * makes it bigger.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    private final VideoInfo video;
    private final MediaFormat videoFormat;
    private final long startUs;
    private final long durationUs;
    private final File output;
    private final CutCallback callback;

    public CutTask(Activity activity, VideoInfo video, MediaFormat videoFormat, long startUs, long durationUs,
                   String name, String dir, CutCallback callback) {
        this.video = video;
        this.videoFormat = videoFormat;
        this.startUs = startUs;
        this.durationUs = durationUs;
        // The file goes into dir, or beside the source when dir is null; name is used as given.
        this.output = new File(dir != null ? dir : new File(video.getPath()).getParent(), name);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A zero or negative length gives no range, so the task fails before any file is opened.
        if (durationUs <= 0) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean written = false;
        try {
            output.getParentFile().mkdirs();
            extractor.setDataSource(video.getPath());
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps each extractor track index to its muxer track; -1 marks a track whose MIME type
            // is neither video nor audio, which is not copied.
            int[] muxerTracks = new int[trackCount];
            int bufferSize = DEFAULT_BUFFER_SIZE;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The buffer must hold the largest sample of every selected track, or
                        // readSampleData fails.
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // MediaMuxer takes the orientation hint only before start.
            if (videoFormat != null && videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            // Seeking to the previous sync sample makes the copy begin at a key frame, which can
            // fall before startUs: with startUs 5,000,000 and a key frame at 4,000,000, the first
            // sample read is at 4,000,000.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long endUs = startUs + durationUs;
            long firstUs = -1;
            int lastProgress = -1;
            muxer.start();
            while (!isCancelled()) {
                info.offset = 0;
                // readSampleData returns a negative size at the end of the stream, which ends the
                // loop.
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // The end is exclusive: a sample exactly at startUs + durationUs is not written.
                if (info.size < 0 || timeUs >= endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                // The first sample of any track becomes time 0: with firstUs 4,000,000, a sample
                // at 4,500,000 is written at 500,000.
                info.presentationTimeUs = timeUs - firstUs;
                // Converts the extractor's sync flag into the key-frame flag that the muxer reads.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                int track = muxerTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    muxer.writeSampleData(track, buffer, info);
                    written = true;
                }
                // Samples before startUs give a negative value, clamped to 0. With start 5 s and
                // length 10 s, a sample at 7.5 s gives 2,500,000 × 100 / 10,000,000 = 25. A value
                // is published only when it changes.
                int progress = (int) Math.max(0, Math.min(100, (timeUs - startUs) * 100 / durationUs));
                if (progress != lastProgress) {
                    lastProgress = progress;
                    publishProgress(progress);
                }
                extractor.advance();
            }
            // stop also runs after a cancel, so the muxer is closed properly before the file is
            // deleted below.
            muxer.stop();
            publishProgress(100);
        } catch (Exception e) {
            Log.e(TAG, "cut failed: " + video.getPath(), e);
            // Any failure counts as nothing written, so the file is deleted below.
            written = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // A failed release also makes the cut fail.
                    written = false;
                }
            }
        }
        // Deleting here means a failed or cancelled cut leaves no partial file.
        if (!written || isCancelled()) {
            output.delete();
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The output path is passed even on failure, when that file no longer exists.
        callback.onCutFinished(result, video.getPath(), output.getAbsolutePath());
    }
}
