package host;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video device's stand-in: Robolectric's shadow VideoView keeps the URI and a play state but
 * never opens a player. Here, as the device's VideoView does, a URI opens a media player on it
 * (Robolectric's shadow player, which plays by the clock: the video's length is the media store's
 * duration, 10 s where it has none, and no frames are drawn); once it is prepared the view's
 * MediaController is attached and the prepared listener called, and at the end the completion
 * listener. Play, pause, seek and position go to that player. Registered by the start command and
 * the tests ({@code @Config(shadows = DeviceVideo.class)}); no app logic.
 */
@Implements(VideoView.class)
public class DeviceVideo extends ShadowVideoView {
    private static final int DEFAULT_LENGTH = 10_000;

    @RealObject
    private VideoView view;
    private MediaPlayer player;

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        release();
        DataSource source = DataSource.toDataSource(view.getContext(), uri);
        if (ShadowMediaPlayer.getMediaInfo(source) == null) {
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(length(uri), 0));
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
            if (controller != null) {
                controller.setMediaPlayer(view);
                controller.setAnchorView(view.getParent() instanceof View ? (View) view.getParent() : view);
                controller.setEnabled(true);
            }
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (getOnCompletionListener() != null) {
                getOnCompletionListener().onCompletion(mp);
            }
        });
        try {
            player.setDataSource(view.getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            if (getOnErrorListener() != null) {
                getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /** The media store's duration of a content URI, else the default length. */
    private int length(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = view.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Video.VideoColumns.DURATION}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return cursor.getInt(0);
                }
            } catch (RuntimeException ignored) {
                // no such row or column: the default length
            }
        }
        return DEFAULT_LENGTH;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private boolean prepared() {
        ShadowMediaPlayer.State state = org.robolectric.Shadows.shadowOf(player).getState();
        return state == ShadowMediaPlayer.State.PREPARED || state == ShadowMediaPlayer.State.STARTED
                || state == ShadowMediaPlayer.State.PAUSED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (player != null && prepared()) {
            player.start();
        }
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        if (player != null && prepared()) {
            player.pause();
        }
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        release();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (player != null && prepared()) {
            player.seekTo(msec);
        }
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return player != null && prepared() ? player.getCurrentPosition() : super.getCurrentPosition();
    }

    @Implementation
    @Override
    protected int getDuration() {
        return player != null && prepared() ? player.getDuration() : -1;
    }
}
