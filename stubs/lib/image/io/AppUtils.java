/*
 * Stand-in for the maker's image I/O library (not served by any registry): writes a bitmap to a file;
 * and the screen helpers the first commit calls under other names of this class (base.ui.util.AppUtils);
 * the video helpers of the video cut screen (base.common.util.AppUtils there).
 */
package lib.image.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.videoeditor.VideoInfo;
import com.prisario.photoeditor.videoeditor.VideoSize;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class AppUtils {

    /** Writes the bitmap to the file in the given format, at full quality; throws where it can't. */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("the bitmap can't be written to " + file);
            }
        }
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the data was written or the stream was read already
            }
        }
    }

    /** Lets the activity draw under a transparent status bar, or gives the bar back. */
    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(transparent ? decor.getSystemUiVisibility() | flags
                : decor.getSystemUiVisibility() & ~flags);
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Adds the status bar's height to the view's top padding, for a view drawn under the bar. */
    public static void applyStatusBarPadding(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : view.getResources().getDimensionPixelSize(id);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /** A rounded rectangle of the colour that takes pressedColor laid over it while pressed. */
    public static Drawable createRoundedBackground(int color, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                roundRect(ColorUtils.compositeColors(pressedColor, color), radius));
        drawable.addState(new int[0], roundRect(color, radius));
        return drawable;
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static float dpToFloatPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dpToFloatPx(context, dp));
    }

    /** The baseline that centres the paint's text on the line y = centerY. */
    public static float getCenteredTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }

    /** Gives a menu button (a layout holding an image and a text) its icon and its name. */
    public static void setupMenuItem(ViewGroup layout, int iconRes, int textRes) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(iconRes);
            } else if (child instanceof TextView) {
                ((TextView) child).setText(textRes);
            }
        }
    }

    /** Seconds as "mm:ss" (or "h:mm:ss" from an hour on); below 0 counts as 0. */
    public static String formatTime(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * The format and display size of the video's first video track (width and height swapped
     * where the track is turned by 90 or 270 degrees); throws where the file can't be read or
     * holds no video.
     */
    public static VideoSize getVideoSize(VideoInfo video) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(video.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    int rotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
                    return rotation % 180 == 0 ? new VideoSize(format, width, height) : new VideoSize(format, height, width);
                }
            }
            throw new IOException("no video track in " + video.getPath());
        } finally {
            extractor.release();
        }
    }
}
