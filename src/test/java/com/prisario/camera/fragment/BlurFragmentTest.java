/*
 * Drives the photo editor's blur tool under Robolectric with native graphics. It writes a
 * solid-colour JPEG into the emulated DCIM/Camera folder and opens it with an EDIT intent. It then
 * switches to mosaic blur, sets the strength bar, resets, returns to round blur and confirms with
 * OK. Two pieces of state tie the steps together: the activity's current bitmap, which the test
 * compares by identity before and after OK, and the main looper, which every wait idles so that
 * posted results are delivered.
 */
package com.prisario.camera.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.model.filter.BaseBlurFilter;
import com.prisario.camera.model.filter.MosaicBlurFilter;
import com.prisario.camera.view.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Blur tool: round/linear/mosaic, strength from the seek bar, OK hands the bitmap to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurFragmentTest {

    /**
     * Returns only after the editor has decoded the photo, because every later step reads the
     * current bitmap or compares against it.
     */
    private static PhotoEditorActivity openPhoto() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 80, 40));
        File file = new File(dir, "IMG_blur.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/jpeg");
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    /**
     * Polls up to 250 times, 20 ms apart, which is about 5 s in all. Between checks it idles the
     * main looper so that posted work can run. The final assert fails the test if the condition
     * never becomes true.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void mosaicStrengthMapsAndOkApplies() throws Exception {
        PhotoEditorActivity activity = openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.blur_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is fetched by its tag so that its seek-bar listener can be called directly.
        // The idle before this lets the tool's transaction commit.
        BlurFragment fragment = (BlurFragment) activity.getSupportFragmentManager().findFragmentByTag("BlurFragment");
        GPUImageView preview = activity.findViewById(R.id.gpuimage);
        SeekBar bar = activity.findViewById(R.id.blur_seek_bar);
        TextView value = activity.findViewById(R.id.blur_value_txt);

        activity.findViewById(R.id.blur_mosaic).performClick();
        assertTrue(preview.getFilter() instanceof MosaicBlurFilter);
        BaseBlurFilter mosaic = (BaseBlurFilter) preview.getFilter();
        // A user drag to 99: mosaic cells are (progress + 1) / 5000 of the width.
        bar.setProgress(99);
        // A seek bar set from code reports fromUser as false, so the listener is called by hand
        // with true, as a drag would call it.
        fragment.onProgressChanged(bar, 99, true);
        assertEquals("99", value.getText().toString());
        // Worked example: (99 + 1) / 5000 = 0.02, which is the mosaic cell size as a fraction of
        // the width.
        assertEquals(0.02f, mosaic.getIntensity(), 1e-6f);
        assertEquals(99, mosaic.getProgress());
        // Reset gives the value a drag to 50 gives.
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("50", value.getText().toString());
        // Worked example: (50 + 1) / 5000 = 0.0102, the same value a drag to 50 would give.
        assertEquals(0.0102f, mosaic.getIntensity(), 1e-6f);

        // Back to round blur: its own progress (50) returns to the bar.
        activity.findViewById(R.id.blur_round).performClick();
        assertEquals(50, bar.getProgress());

        // OK must both apply the blur and pop the tool. The two waits check each effect: a new
        // current bitmap, and an empty back stack.
        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // A different bitmap object with the same width shows that the blur was rendered into a
        // fresh picture at the original size.
        assertNotSame(before, activity.getCurrentBitmap());
        assertEquals(before.getWidth(), activity.getCurrentBitmap().getWidth());
    }
}
