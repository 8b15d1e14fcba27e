/*
 * Tests the video cut screen, reached the way a user reaches it. A clip is written under
 * DCIM/Camera through the shadowed MediaMuxer and the gallery reads it through a local media store
 * provider. The preview opens on that only item, and the Cut row of its more menu starts the cut
 * screen for result with request code 4. The classes in @Config shadow extraction, muxing,
 * metadata reading, playback and media scanning. The tests cover cutting a range into a new file
 * the gallery lists, the length shown for a long clip, the surface's size in a short wide frame,
 * and a file that is no video.
 */
package com.prisario.photoeditor.videoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.PhotoPreviewActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.photoeditor.videoeditor.rangeview.RangeBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import host.DeviceMediaScanner;
import host.DeviceMp4;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video cut screen, opened from the gallery preview's menu on a video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceMp4.Extractor.class, DeviceMp4.Muxer.class, DeviceMp4.Retriever.class,
        DeviceMp4.Player.class, DeviceMediaScanner.class})
public class VideoCutActivityTest {
    // Holds the media change events posted on the default EventBus while this instance is
    // registered; the first test expects exactly one when the preview gets the cut's result.
    private final List<MediaChangeEvent> changes = new ArrayList<>();

    @Subscribe
    public void onMediaChange(MediaChangeEvent event) {
        changes.add(event);
    }

    private static File camera() {
        // Every clip goes to DCIM/Camera, and mkdirs does nothing once the folder exists, so each
        // caller can use this.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir;
    }

    /** A 4 s clip: 100 frames at 25 fps, a key frame each second, written as the device's muxer does. */
    private static File clip() throws Exception {
        return clip("clip.mp4", 40_000L);
    }

    /** 100 frames, frameUs apart, a key frame every 25th, under the given name. */
    private static File clip(String name, long frameUs) throws Exception {
        // The file always lands in the camera folder, which is where the gallery query in
        // cutFromPreview finds it.
        File file = new File(camera(), name);
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240));
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < 100; i++) {
            // Sample i is 64 bytes stamped at i times frameUs, and i % 25 == 0 makes frames 0, 25,
            // 50 and 75 key frames. With 40 ms frames they fall one a second; with 2_000_000 µs
            // frames they are 50 s apart and the last sample starts at 198 s.
            info.set(0, 64, i * frameUs, i % 25 == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, ByteBuffer.wrap(new byte[64]), info);
        }
        // stop() completes the MP4 before release() frees the muxer, so the file is whole when it
        // is returned.
        muxer.stop();
        muxer.release();
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 250 rounds of 20 ms, about 5 s. Each round sleeps so background threads can
        // run, then idles the main looper so their posted results apply. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the preview on the gallery's only item and picks "Cut" in its menu: the cut screen's intent. */
    private static Intent cutFromPreview(PhotoPreviewActivity[] preview) {
        // The storage permission and the media store provider must be in place before AlbumManager
        // reads the images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<ImageEntity> items = AlbumManager.getInstance().getAllImages();
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // openPreviewActivity only asks the opener to start the preview, so the started intent is
        // taken from the opener's shadow and built here.
        PhotoPreviewActivity.openPreviewActivity(opener, items, 0, null);
        ActivityController<PhotoPreviewActivity> controller =
                Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(opener).getNextStartedActivity());
        // The theme is set before setup() so the preview inflates under PreviewTheme.
        controller.get().setTheme(R.style.PreviewTheme);
        preview[0] = controller.setup().get();
        preview[0].findViewById(R.id.preview_more).performClick();
        // Clicking preview_more shows a popup whose content view holds one row per entry, each
        // with its label text as the first child.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // The row is found by its literal label Cut, not by an id.
            if (((TextView) row.getChildAt(0)).getText().toString().equals("Cut")) {
                row.performClick();
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(preview[0]).getNextStartedActivityForResult();
        // The cut screen is started for result with request code 4, and the first test later feeds
        // that same code back to the preview.
        assertEquals(4, started.requestCode);
        return started.intent;
    }

    private static void drag(RangeBar bar, float fromX, float toX) {
        // All three events share one down time, and the move and up are stamped 50 ms after it.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // step[1] is 0 only for the down, which is placed at fromX; the move and up go to toX,
            // all at the bar's vertical centre.
            MotionEvent event = MotionEvent.obtain(t, t + step[1] * 50, step[0], step[1] == 0 ? fromX : toX, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void cutsTheChosenRangeIntoANewVideoThatTheGalleryShows() throws Exception {
        File source = clip();
        PhotoPreviewActivity[] preview = new PhotoPreviewActivity[1];
        Intent intent = cutFromPreview(preview);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // The surface is never created here on its own, so each registered callback is told it
        // was. The test then waits until the loading layout is gone.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);

        // The range 1 s to 3 s of the 4 s clip: the thumbs dragged to a quarter and three quarters.
        RangeBar bar = activity.findViewById(R.id.rangebar);
        // The thumbs' track is taken as inset by 8 dp at each end. On a bar 1000 px wide at
        // density 2, inset is 16 and usable is 968, so the drags go to 258 and 742.
        float inset = 8 * activity.getResources().getDisplayMetrics().density;
        float usable = bar.getWidth() - 2 * inset;
        drag(bar, inset, inset + usable / 4);
        // The end thumb starts at the right end, inset plus usable, and is moved left to three
        // quarters.
        drag(bar, inset + usable, inset + usable * 3 / 4);
        // end_time shows 00:02, the span between the thumbs, not the 3 s end point.
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.end_time)).getText().toString());

        activity.findViewById(R.id.save_layout).performClick();
        waitFor(activity::isFinishing);
        // The cut screen finishes with result code 4.
        assertEquals(4, shadowOf(activity).getResultCode());

        // Exactly one VID_*.mp4 must be in the camera folder; the source is named clip.mp4, so it
        // never matches the filter.
        File[] cuts = camera().listFiles((dir, name) -> name.startsWith("VID_") && name.endsWith(".mp4"));
        assertEquals(1, cuts.length);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(cuts[0].getPath());
        // The cut lasts 2000 ms, the 1 s to 3 s range, whose edges fall on key frames of the
        // source.
        assertEquals("2000", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The new file must have a row in the external files table, found by its path.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{cuts[0].getPath()}, null)) {
            assertTrue(row.moveToFirst());
        }
        // The cut goes to a new file and the source stays in place.
        assertTrue(source.exists());

        // The test is registered only around the result delivery. The finally block unregisters it
        // even when the assert fails, so the default bus keeps no reference to this instance.
        EventBus.getDefault().register(this);
        try {
            // Handing request 4's result to the preview must post exactly one MediaChangeEvent.
            shadowOf(preview[0]).receiveResult(intent, 4, null);
            assertEquals(1, changes.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    // Without the mend the whole 200 s clip shows 200000*101/100/1000 = 202 s.
    @Test
    public void aLongClipShowsItsOwnLength() throws Exception {
        // The clip is 100 frames 2 s apart, and its length must show as 200 s even without a
        // surface.
        clip("long.mp4", 2_000_000L);
        Intent intent = cutFromPreview(new PhotoPreviewActivity[1]);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // 03:20 is 200 s written as minutes and seconds.
        assertEquals("03:20", ((TextView) activity.findViewById(R.id.end_time)).getText().toString());
    }

    // Without the mend a 4:3 clip in a frame 640 wide and under 480 high is sized 640x480 and cropped.
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void aWideClipFitsAShortFrame() throws Exception {
        // The 320x240 clip is 4:3, and the screen here is 640 by 360 dp.
        clip();
        Intent intent = cutFromPreview(new PhotoPreviewActivity[1]);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // surfaceView_layout is the frame the surface is sized within, and the surface's layout
        // params must fit inside it on both axes.
        View frame = activity.findViewById(R.id.surfaceView_layout);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        assertTrue(lp.height + " > " + frame.getHeight(), lp.height <= frame.getHeight());
        assertTrue(lp.width <= frame.getWidth());
        // The params must keep the 4:3 aspect within 0.02, so neither side is stretched to fill
        // the frame.
        assertEquals(4f / 3f, lp.width / (float) lp.height, 0.02f);
    }

    @Test
    public void aFileThatIsNoVideoGivesTheLoadError() throws Exception {
        // Four bytes named .mp4 still show in the gallery as a video, since cutFromPreview reaches
        // the cut screen for them.
        try (FileOutputStream out = new FileOutputStream(new File(camera(), "broken.mp4"))) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Intent intent = cutFromPreview(new PhotoPreviewActivity[1]);
        VideoCutActivity activity = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // The failed load shows the load_error toast during setup.
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        // Saving after a failed load leaves the screen in place and creates no dialogCutProgress.
        activity.findViewById(R.id.save_layout).performClick();
        assertNotNull(activity.findViewById(R.id.save_layout));
        assertEquals(null, activity.dialogCutProgress);
    }
}
