/*
 * Checks the similar-photo flow on real pixels. setUp writes three JPEGs into DCIM/Camera and then
 * registers the media provider: two drawings of the same scene at different sizes and qualities,
 * and one striped picture. The test starts the scan screen, waits for it to hand off to
 * SimilarPhotoActivity and replays that intent. It then checks the single group and its checked
 * photo, deletes that photo through the confirm dialog, and checks the file system and
 * AlbumManager afterwards. Native graphics mode makes drawing and JPEG compression produce real
 * image data.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo, its rescaled and recompressed copy and a different photo: the scan puts the two alike
 * ones in one group; deleting the checked copy removes its file and the group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoActivityTest {
    private File original;
    private File copy;
    private File other;

    /** A scene of light sky, dark ground and a sun, or (different) diagonal stripes. */
    private static Bitmap scene(int width, int height, boolean stripes) {
        // Every shape is placed by fractions of the size, so a smaller call draws the same picture
        // scaled. At 320x240 the ground starts at y 144 and the sun sits at (240, 60) with radius
        // 36; at 288x216 these become y 129.6, (216, 54) and radius 32.4.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (stripes) {
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(width / 12f);
            // Lines run at 45 degrees from the bottom edge to the top, and starting at minus
            // height lets the first ones cross the left corner. With width 320 the step is 64, so
            // x runs -240, -176 and so on up to 272, each stroke about 26.7 pixels wide.
            for (int x = -height; x < width; x += width / 5) {
                canvas.drawLine(x, height, x + height, 0, paint);
            }
        } else {
            canvas.drawColor(Color.rgb(120, 180, 255));
            paint.setColor(Color.rgb(40, 90, 30));
            canvas.drawRect(0, height * 0.6f, width, height, paint);
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(width * 0.75f, height * 0.25f, height * 0.15f, paint);
        }
        return bitmap;
    }

    private static File save(File dir, String name, Bitmap bitmap, int quality) throws Exception {
        File file = new File(dir, name);
        // try-with-resources closes the stream before the file is returned and read by the scan.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Sleeps 10 ms and idles the main looper per pass for up to 1000 passes, then checks the
        // condition once more so a timeout fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        original = save(dir, "beach.jpg", scene(320, 240, false), 95);
        // The copy is the same scene at 90 percent of the size, saved at quality 60 against 95, so
        // only resizing and recompression separate it from the original. The stripes share neither
        // layout nor colours with either.
        copy = save(dir, "beach_small.jpg", scene(288, 216, false), 60);
        other = save(dir, "stripes.jpg", scene(320, 240, true), 95);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.GalleryTheme);
        return controller.setup().get();
    }

    @Test
    public void scanGroupsTheAlikePhotosAndDeleteRemovesTheCheckedOne() throws Exception {
        SimilarPhotoScanActivity scan = start(SimilarPhotoScanActivity.class, null);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in next[0]. The short-circuit then stops later polls, including waitFor's final
        // check, from reading again and getting null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertTrue(scan.isFinishing());
        assertEquals(SimilarPhotoActivity.class.getName(), next[0].getComponent().getClassName());

        SimilarPhotoActivity similar = start(SimilarPhotoActivity.class, next[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // One group: its header and the two beach photos; the second starts checked.
        assertEquals(3, similar.mAdapter.getItemCount());
        assertEquals(1, similar.mAdapter.getSelector().getItems().size());
        ImageEntity checked = (ImageEntity) similar.mAdapter.getSelector().getItems().get(0);
        // Which of the two alike photos starts checked is left open; it only has to be one of
        // them.
        assertTrue(checked.getPath().equals(original.getPath()) || checked.getPath().equals(copy.getPath()));

        similar.findViewById(R.id.similar_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The wait ends when the adapter is empty, header included, which is how the removed group
        // shows.
        waitFor(() -> similar.mAdapter.getItemCount() == 0);

        assertFalse(new File(checked.getPath()).exists());
        assertNull(AlbumManager.getInstance().getImageEntity(checked.getPath()));
        assertTrue(other.exists());
        assertNotNull(AlbumManager.getInstance().getImageEntity(other.getPath()));
        // Three photos less the deleted one leaves 2 in AlbumManager: the other beach photo and
        // the stripes.
        assertEquals(2, AlbumManager.getInstance().getImageCount());
    }
}
