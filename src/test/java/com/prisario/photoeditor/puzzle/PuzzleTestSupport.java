/*
 * Shared set-up for the puzzle tests. It writes test photos (a solid colour on the left, white on
 * the right) into emulated storage and makes them visible through a media store provider. It then
 * starts PuzzleActivity on a chosen list of those photos, and offers helpers to read the colour a
 * cell shows, to wait on the main looper and to drag between two views. photos comes before
 * editor, so the files exist when the editor loads them.
 */
package com.prisario.photoeditor.puzzle;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos in the emulated storage and the steps the puzzle tests share. */
public final class PuzzleTestSupport {
    /**
     * Photo i uses COLORS[i % 5], so a sixth photo would repeat red.
     */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    private PuzzleTestSupport() {
    }

    /** count photos of 400x300 in DCIM/Trip: photo i is COLORS[i] on its left half, white on the right. */
    public static List<String> photos(int count) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trip");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(COLORS[i % COLORS.length]);
            // Only the left 200 columns get the colour, so a horizontal flip puts white at the
            // left edge.
            new Canvas(bitmap).drawRect(0, 0, 200, 300, paint);
            // File names depend only on i, so a later call overwrites the earlier file with the
            // same index.
            File file = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Photo 0 gets the latest time and each later photo an earlier one, so a newest-first
            // listing shows them in index order. With count 4 the times are 4e9, 3e9, 2e9 and 1e9
            // ms.
            file.setLastModified(1_000_000_000L * (count - i));
            paths.add(file.getAbsolutePath());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granting the read permission and registering the provider under the media store
        // authority let the app query these files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** The editor as the select screen's start opens it, on the given photos. */
    public static ActivityController<PuzzleActivity> editor(List<String> paths) {
        ArrayList<SelectImage> images = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            SelectImage image = new SelectImage(paths.get(i));
            // The index records each photo's place in the selection.
            image.index = i;
            images.add(image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
                .putParcelableArrayListExtra("images", images);
        ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class, intent);
        // The theme has to be set on the built activity before setup runs onCreate and inflates
        // the views.
        controller.get().setTheme(R.style.EditorTheme);
        return controller.setup();
    }

    /** The colour at the left edge's middle of the photo an image view shows, 0 while it shows none. */
    public static int leftColor(android.widget.ImageView view) {
        // A cell without a bitmap yields 0, which matches none of COLORS, so a wait on this value
        // just keeps polling.
        if (!(view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        // Column 2 lies inside the coloured half of an unflipped photo, and the middle row keeps
        // clear of the top and bottom edges.
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Each round sleeps 10 ms of real time so background threads can run, then advances the
        // main looper by 20 ms. After 500 rounds, about 5 s, the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** One finger from the middle of view from to the middle of view to, in their parent's coordinates. */
    public static void drag(View parent, View from, View to) {
        // getLeft, getTop, getRight and getBottom are relative to the direct parent, so both views
        // must be children of parent.
        float x0 = (from.getLeft() + from.getRight()) / 2f;
        float y0 = (from.getTop() + from.getBottom()) / 2f;
        float x1 = (to.getLeft() + to.getRight()) / 2f;
        float y1 = (to.getTop() + to.getBottom()) / 2f;
        // A single MOVE jumps straight to the target, and idling afterwards runs anything the drop
        // posted.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
