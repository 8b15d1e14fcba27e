/*
 * Runs the mosaic screen with the intent ActivityLauncher.openMosaic builds, with the photo path
 * in the MOSAIC_PATH extra. One test paints a horizontal stroke across a striped photo, saves, and
 * measures the returned file by counting light and dark changes along rows with edges(). Another
 * gives an unreadable file and expects the screen to finish. The last holds back the background
 * executor so a tile effect, the blur, the pen size bar and Save are all used before the picture
 * loads, then checks the screen still works once it does.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mosaic screen as the collage and stitch screens open it: a stroke, then save, returns the painted file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicActivityTest {

    @Test
    public void strokeTurnsStripesIntoBlocksInTheSavedFile() throws Exception {
        // black and white stripes 4 px wide: a mosaic block is much wider, so it shows one colour
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // x / 4 alternates every four pixels: x 0–3 are black, 4–7 white, and so on,
                // giving 100 stripes across 400 px.
                photo.setPixel(x, y, (x / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = EditorTestPhotos.write(photo, "IMG_mosaic.png");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts the screen for a result from a plain caller activity; its intent is
        // taken from the caller and used to build the mosaic screen.
        ActivityLauncher.openMosaic(caller, file.getAbsolutePath(), 5);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
        FrameLayout wrap = mosaic.findViewById(R.id.mosaic_view_wrap);
        waitFor(() -> wrap.getChildCount() > 0);
        View view = wrap.getChildAt(0);
        // If the view has not been laid out yet, it is forced to 400×300 so the touches below have
        // a size to fall on.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 300);
        }
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves spread evenly from x = 5 to width − 5 at mid-height; for a 400 px view
            // the tenth lands at 5 + 390·10/20 = 200.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 5 + (view.getWidth() - 10) * i / 20f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, view.getWidth() - 5, y, 0));
        // Save is a menu item; the screen finishes once the file is written and the result set.
        shadowOf(mosaic).clickMenuItem(R.id.mosaic_save);
        waitFor(mosaic::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(mosaic).getResultIntent().getStringExtra(MosaicActivity.MOSAIC_PATH));
        // the screen loads the photo scaled to 1024 on its short side
        assertEquals(1024, saved.getHeight());
        // Row height/20 lies well above the mid-height stroke. Its middle 80% of about 1092 px
        // crosses about 80 stripe edges, so more than 60 shows the stripes are intact.
        assertTrue("stripes stay off the stroke", edges(saved, saved.getHeight() / 20) > 60);
        int stroke = edges(saved, saved.getHeight() / 2);
        // On the stroke, the blocks are wider than the stripes and give few changes, while zero
        // changes would mean flat paint.
        assertTrue("the photo's blocks on the stroke, not a flat paint", stroke > 0 && stroke < 20);
    }

    @Test
    public void anUnreadablePictureClosesTheScreen() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_bad.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes());
        }
        Intent intent = new Intent().putExtra(MosaicActivity.MOSAIC_PATH, bad.getAbsolutePath());
        MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
        // An undecodable file must make the screen finish on its own.
        waitFor(mosaic::isFinishing);
    }

    @Test
    public void tapsBeforeThePictureIsInDoNothingAndTheScreenWorksOnceItIs() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File file = EditorTestPhotos.write(photo, "IMG_mosaic_early.png");
        Intent intent = new Intent().putExtra(MosaicActivity.MOSAIC_PATH, file.getAbsolutePath());
        // The background threads are busy with other work, so the picture is still loading while
        // the user taps.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            // Three tasks blocking on the latch are queued on the background executor before the
            // screen starts, holding back the picture load as described above.
            ThreadPools.getBackgroundExecutor().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        MosaicActivity mosaic;
        try {
            mosaic = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
            // A tile effect, the blur, the pen size bar and Save, all before the picture is in.
            mosaic.findViewById(R.id.mosaic_btn2).performClick();
            mosaic.findViewById(R.id.mosaic_btn1).performClick();
            SeekBar size = mosaic.findViewById(R.id.pen_size_seek_bar);
            // Forces a 400×40 layout if the bar has none, so the drag from x 100 to 300 has a
            // width to act on.
            if (size.getWidth() == 0) {
                size.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
                size.layout(0, 0, 400, 40);
            }
            long t = SystemClock.uptimeMillis();
            size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            size.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 20, 0));
            size.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 20, 0));
            shadowOf(mosaic).clickMenuItem(R.id.mosaic_save);
        } finally {
            // Released in finally, so the executor is never left blocked even if a step above
            // throws.
            busy.countDown();
        }

        // The picture comes in; the screen is still open, and an effect and Save work.
        FrameLayout wrap = mosaic.findViewById(R.id.mosaic_view_wrap);
        waitFor(() -> wrap.getChildCount() > 0);
        // The early taps and Save must not have closed the screen.
        assertTrue(!mosaic.isFinishing());
        mosaic.findViewById(R.id.mosaic_btn2).performClick();
        shadowOf(mosaic).clickMenuItem(R.id.mosaic_save);
        waitFor(mosaic::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
    }

    /** How often the row turns between dark and light over its middle 80%. */
    private static int edges(Bitmap bitmap, int y) {
        // Compares each pixel with the one to its left, from width/10 + 1 up to 9·width/10, so for
        // a 1000 px row it checks x 101–899 against 100–898. A pixel counts as light when its red
        // channel is above 127.
        int count = 0;
        for (int x = bitmap.getWidth() / 10 + 1; x < bitmap.getWidth() * 9 / 10; x++) {
            boolean light = Color.red(bitmap.getPixel(x, y)) > 127;
            if (light != Color.red(bitmap.getPixel(x - 1, y)) > 127) {
                count++;
            }
        }
        return count;
    }
}
