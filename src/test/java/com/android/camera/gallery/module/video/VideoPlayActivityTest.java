/*
 * Tests VideoPlayActivity under Robolectric with shadowed media classes. setUp writes a 64-byte
 * clip.mp4 into DCIM/Camera, registers the media provider and loads its entity. open starts the
 * player the way the gallery does and adds the finish-on-completion flag. prepare stands in for
 * the VideoView's own player: it prepares a ShadowMediaPlayer with a LENGTH-millisecond duration
 * and hands it to the view's listeners. The tests then drive playback, the controller, the seek
 * bar, the end of the clip, a streamed URI and an intent with no URI.
 */
package com.android.camera.gallery.module.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.video.play.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import device.media.MediaStoreProvider;
import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's video player over a 5-second clip in DCIM/Camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Clip duration in milliseconds, registered with the shadow player in prepare and expected as
     * the seek bar's maximum.
     */
    private static final int LENGTH = 5000;
    private ImageEntity clip;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds 64 zero bytes. The duration the tests rely on comes from the media
            // info registered in prepare.
            out.write(new byte[64]);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The entity is looked up by absolute path, after the provider is registered.
        clip = AlbumManager.getInstance().getImageEntity(file.getAbsolutePath());
    }

    /** Opens the clip as the gallery does: from a screen, through VideoPlayActivity.open. */
    private VideoPlayActivity open(boolean finishOnCompletion) {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that VideoPlayActivity.open starts is taken from the plain activity's shadow.
        // The flag is added before the player is built, so onCreate sees it.
        VideoPlayActivity.open(gallery, clip);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, finishOnCompletion);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /** Plays the part of the VideoView's media player: prepares the video's URI and reports it. */
    private static MediaPlayer prepare(VideoPlayActivity activity) throws Exception {
        // ShadowMediaPlayer needs media info registered for a data source before it is prepared.
        // Here the intent's URI gets LENGTH ms of duration and a 0 ms preparation delay.
        ShadowVideoView view = shadowOf((android.widget.VideoView) activity.player.videoView);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, activity.getIntent().getData()),
                new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(activity, activity.getIntent().getData());
        // Sharing the view's completion listener makes the end of this player reach the activity
        // as if the VideoView's own player had finished.
        player.setOnCompletionListener(view.getOnCompletionListener());
        player.prepare();
        // The prepared callback is called by hand with this player; after it the tests expect the
        // view to be playing.
        view.getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void openingAVideoItemPlaysIt() throws Exception {
        assertTrue(clip.isVideo());
        VideoPlayActivity activity = open(true);
        ShadowVideoView view = shadowOf((android.widget.VideoView) activity.player.videoView);
        assertEquals(activity.getIntent().getData().toString(), view.getVideoURIString());
        // For a local file the loading spinner is already hidden, and nothing plays before
        // prepare.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_indicator).getVisibility());
        assertFalse(activity.player.videoView.isPlaying());

        prepare(activity);
        assertTrue(activity.player.videoView.isPlaying());
        // The seek bar's maximum is the clip's 5000 ms duration.
        assertEquals(LENGTH, activity.seekBar.getMax());
    }

    @Test
    public void controllerTogglesPlayAndPause() throws Exception {
        VideoPlayActivity activity = open(true);
        prepare(activity);
        MyVideoView video = activity.player.videoView;
        boolean[] paused = {false};
        // The listener is expected to fire when the controller pauses the video.
        video.setPlayListener(() -> paused[0] = true);
        // The VideoView attaches its controller once its player is open, anchored on its parent.
        MyController controller = activity.player.getController();
        controller.setMediaPlayer(video);
        controller.setAnchorView((View) video.getParent());
        View content = controller.getChildAt(0);
        // The controller's first child is padded 6 dp on the left, converted to pixels by
        // AppUtils.dpToPx, and 0 on top.
        assertEquals(AppUtils.dpToPx(activity, 6), content.getPaddingLeft());
        assertEquals(0, content.getPaddingTop());

        // The pause button comes from the platform's media controller layout, so its id is looked
        // up by name in the system resources.
        View pause = controller.findViewById(Resources.getSystem().getIdentifier("pause", "id", "android"));
        // The first tap pauses and fires the play listener; the second tap resumes.
        pause.performClick();
        assertFalse(video.isPlaying());
        assertTrue(paused[0]);
        pause.performClick();
        assertTrue(video.isPlaying());

        // The seek bar steps aside while the controller, with its own progress bar, shows.
        controller.show();
        assertEquals(View.GONE, activity.seekBar.getVisibility());
        controller.hide();
        assertEquals(View.VISIBLE, activity.seekBar.getVisibility());
    }

    @Test
    public void seekBarSeeksAndFollowsThePlayback() throws Exception {
        VideoPlayActivity activity = open(true);
        prepare(activity);
        SeekBar bar = activity.seekBar;
        assertTrue(bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A down and up at half the width seek to about half the clip. The position must lie
        // between 5000 / 3 = 1666 and 5000 * 2 / 3 = 3333 ms and match the bar's progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        int position = activity.player.videoView.getCurrentPosition();
        assertEquals(bar.getProgress(), position);
        assertTrue(position > LENGTH / 3 && position < LENGTH * 2 / 3);

        // While it plays, the bar catches up with the player's position.
        activity.player.videoView.seekTo(4000);
        // Within 300 ms of looper time, the bar has to catch up with the new position of 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4000, bar.getProgress());
    }

    @Test
    public void theEndClosesThePlayer() throws Exception {
        VideoPlayActivity activity = open(true);
        MediaPlayer player = prepare(activity);
        player.start();
        // 5100 ms of looper time, 100 past the clip length, runs the shadow player to its end and
        // its completion listener into the activity. The activity finishes because the flag is
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEndKeepsThePlayerWhereTheCallerAsks() throws Exception {
        VideoPlayActivity activity = open(false);
        MediaPlayer player = prepare(activity);
        // The controller is attached before playback so that it can be shown when the clip ends.
        MyController controller = activity.player.getController();
        controller.setMediaPlayer(activity.player.videoView);
        controller.setAnchorView((View) activity.player.videoView.getParent());
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 100));
        // With the flag false the activity stays open, and the controller is showing at the end.
        assertFalse(activity.isFinishing());
        assertTrue(controller.isShowing());
    }

    @Test
    public void aStreamShowsTheSpinnerUntilItPlays() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://videos.example/clip.mp4"), "video/*");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View spinner = activity.findViewById(R.id.progress_indicator);
        // With an http URI the spinner is still visible after a second of looper time. It hides
        // within 250 ms once prepare runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        prepare(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        // An ACTION_VIEW intent without data makes the activity finish during setup.
        Activity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
