/*
 * Checks the HDR tool on the 400 x 300 editor photo. The seek bar strength shows as a plain
 * number, and OK must hand over a new bitmap of the same size. The photo is one flat colour, and
 * its centre pixel is expected to come through unchanged.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The editor's HDR tool: the auto-fix strength from the seek bar, OK hands the bitmap to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDRFragmentTest {

    @Test
    public void okHandsTheEffectsBitmapToTheEditor() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        activity.findViewById(R.id.hdr_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = activity.findViewById(R.id.hdr_seek_bar);
        TextView value = activity.findViewById(R.id.hdr_value_txt);
        // The label shows the raw progress, starting at 0, with no offset.
        assertEquals("0", value.getText().toString());
        bar.setProgress(60);
        assertEquals("60", value.getText().toString());
        // Lets the work posted by the bar change run before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertNotSame(before, activity.getCurrentBitmap());
        assertEquals(before.getWidth(), activity.getCurrentBitmap().getWidth());
        // The centre pixel (200, 150) of the flat photo is expected to be equal before and after,
        // even though the bitmap object is new.
        assertEquals(before.getPixel(200, 150), activity.getCurrentBitmap().getPixel(200, 150));
    }
}
