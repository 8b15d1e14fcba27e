/*
 * Checks the mirror tool's output on the striped photo. Each test opens the tool and waits for the
 * mirror view to be laid out, and may switch to a 3D mirror and wait for its mask to show in a
 * preview render. It then confirms and inspects pixels of the editor's new bitmap. The result is
 * square, sized by CameraSettings' maximum picture size. The stripes change colour every 20
 * columns, so pixel equality reveals a reflection and the colour band reveals the mask.
 */
package com.prisario.camera.fragment;

import static com.prisario.camera.fragment.EditorPhotos.openStripedPhoto;
import static com.prisario.camera.fragment.EditorPhotos.openTool;
import static com.prisario.camera.fragment.EditorPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.android.camera.util.CameraSettings;
import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.view.mirror.MirrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.filter.selfie.beauty.camera.R;

/** The editor's mirror tool: the default 2D mirror reflects the left half of the picture onto the right; a 3D one adds its mask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorFragmentTest {

    @Test
    public void defaultMirrorReflectsTheLeftHalf() throws Exception {
        PhotoEditorActivity activity = openStripedPhoto();
        Bitmap before = activity.getCurrentBitmap();
        View tool = openTool(activity, R.id.mirror_btn);
        // The mirror view must have a width before OK is pressed, so that the output comes from a
        // laid-out view.
        waitFor(() -> tool.findViewById(R.id.mirrorView).getWidth() > 0);

        tool.findViewById(R.id.ok_btn).performClick();

        waitFor(() -> activity.getCurrentBitmap() != before);
        Bitmap result = activity.getCurrentBitmap();
        // The expected output is square, with a side equal to the configured maximum picture size,
        // whatever size the photo was loaded at.
        int size = CameraSettings.getInstance().getMaxPictureSize();
        assertEquals(size, result.getWidth());
        assertEquals(size, result.getHeight());
        int y = size / 2;
        // Samples the middle row at x = size/40 + k·size/20 across the left half and compares each
        // pixel with its reflection at size − 1 − x. For example, with a size of 1000 it compares
        // columns 25, 75, … 475 against 974, 924, … 524.
        for (int x = size / 40; x < size / 2; x += size / 20) {
            assertEquals("column " + x, result.getPixel(x, y), result.getPixel(size - 1 - x, y));
        }
        // Two points far apart in the left half must differ. This rules out the equality checks
        // above passing merely because the picture is uniform.
        assertNotEquals(result.getPixel(size / 40, y), result.getPixel(size / 2 - size / 40, y));
    }

    @Test
    public void threeDMirrorDrawsItsMaskOverThePicture() throws Exception {
        PhotoEditorActivity activity = openStripedPhoto();
        Bitmap before = activity.getCurrentBitmap();
        View tool = openTool(activity, R.id.mirror_btn);
        MirrorView mirrorView = tool.findViewById(R.id.mirrorView);
        waitFor(() -> mirrorView.getWidth() > 0);

        tool.findViewById(R.id.three_d_btn).performClick();
        // the first 3D mirror's mask (a placeholder frame) loads on a pool thread
        waitFor(() -> isMaskColour(mirrorView.createBitmap(1f, 1f, mirrorView.getHeight(), mirrorView.getWidth())
                .getPixel(mirrorView.getWidth() / 2, 1)));
        tool.findViewById(R.id.ok_btn).performClick();

        waitFor(() -> activity.getCurrentBitmap() != before);
        Bitmap result = activity.getCurrentBitmap();
        // Near the top edge the mask must show. At the centre the picture must show through,
        // outside the band.
        assertTrue(isMaskColour(result.getPixel(result.getWidth() / 2, 4)));
        assertFalse(isMaskColour(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
    }

    private static boolean isMaskColour(int colour) {
        // Accepts a band rather than one colour: red above 240, green strictly between 180 and
        // 210, and blue below 30.
        return Color.red(colour) > 240 && Color.green(colour) > 180 && Color.green(colour) < 210 && Color.blue(colour) < 30;
    }
}
