/*
 * Checks the editor's Mosaic tool from start to finish on photos written to emulated storage. Each
 * test opens the editor on a horizontal red gradient, opens the tool through the mosaic button,
 * strokes across the doodle view and applies the result with OK or with the view's save. The
 * gradient makes neighbouring columns differ, so a run of one colour shows where blocks were
 * drawn. Before reading pixels, each test waits for the activity's current bitmap to be replaced
 * by a new object, because the result arrives after the click and not within it.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.prisario.camera.activity.EditorTestPhotos;
import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.DoodleFragmentTest.openDoodle;
import static com.prisario.photoeditor.photoeditor.fragment.DoodleFragmentTest.strokeAcross;
import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Mosaic tool: a stroke turns the photo under it into blocks; tiles; undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicFragmentTest {

    /** A 400 x 300 photo whose red rises from left to right, so blocks show. */
    private static PhotoEditorActivity openGradient() throws Exception {
        // Red is x * 255 / 399 in integer arithmetic: column 0 is 0, column 200 is 127 and column
        // 399 is 255, so columns a few pixels apart differ in red.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 399, 80, 160));
            }
        }
        // The photo is saved under DCIM/Camera as a lossless PNG, so the editor decodes exactly
        // these pixels from the file Uri.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_gradient.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/png");
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        // Loading runs in the background, and there is nothing to edit until the current bitmap
        // exists.
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    @Test
    public void strokeTurnsTheAreaUnderItIntoBlocks() throws Exception {
        PhotoEditorActivity activity = openGradient();
        Bitmap before = activity.getCurrentBitmap();
        DoodleView view = openDoodle(activity, R.id.mosaic_btn, "MosaicFragment");
        // The test treats the mosaic colour's scale as the block edge in photo pixels, and derives
        // the sampled columns below from it.
        int block = (int) ((com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor) view.getColor()).getScale();
        strokeAcross(view);
        activity.findViewById(R.id.ok_btn).performClick();
        // This compares references: applying yields a new bitmap object, so a change of identity
        // shows that the result has arrived.
        waitFor(() -> activity.getCurrentBitmap() != before);
        Bitmap after = activity.getCurrentBitmap();

        int y = after.getHeight() / 2;
        // x0 and x1 both fall in the third block, which covers columns 2 * block to 3 * block - 1.
        // With block = 10 they are 21 and 28, and block * 3 + 1 = 31 falls in the fourth block.
        int x0 = block * 2 + 1;
        int x1 = block * 3 - 2;
        // This checks the test's own set-up: the two columns must differ in the photo, or finding
        // them equal afterwards would prove nothing.
        assertNotEquals(before.getPixel(x0, y), before.getPixel(x1, y));
        assertEquals("one block, one colour", after.getPixel(x0, y), after.getPixel(x1, y));
        assertNotEquals("the next block differs", after.getPixel(x1, y), after.getPixel(block * 3 + 1, y));
        // The test expects row 5 to lie outside the stroke, so that row must come through
        // unchanged.
        assertEquals("rows off the stroke keep the photo", before.getPixel(x0, 5), after.getPixel(x0, 5));
        // An empty back stack shows that OK also closed the Mosaic fragment.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tileAndUndo() throws Exception {
        PhotoEditorActivity activity = openGradient();
        Bitmap before = activity.getCurrentBitmap();
        DoodleView view = openDoodle(activity, R.id.mosaic_btn, "MosaicFragment");
        // The second mosaic button switches to a tile colour, whose bitmap is read after the
        // stroke.
        activity.findViewById(R.id.mosaic_btn2).performClick();
        strokeAcross(view);
        Bitmap tile = ((com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor) view.getColor()).getBitmap();
        // Saving straight from the view applies the stroke without going through the OK button.
        view.save();
        waitFor(() -> activity.getCurrentBitmap() != before);
        // The middle of the result must match the tile's first pixel, which shows the stroke
        // painted the tile there.
        assertEquals(tile.getPixel(0, 0), DoodleFragmentTest.middle(activity.getCurrentBitmap()));

        Bitmap tiled = activity.getCurrentBitmap();
        // A second session runs on the tiled result. Its stroke is undone before OK, so the middle
        // must keep the tiled colour.
        DoodleView again = openDoodle(activity, R.id.mosaic_btn, "MosaicFragment");
        strokeAcross(again);
        activity.findViewById(R.id.mosaic_undo_btn).performClick();
        activity.findViewById(R.id.ok_btn).performClick();
        // Even with every stroke undone, OK still hands back a new bitmap object, and this wait
        // depends on that.
        waitFor(() -> activity.getCurrentBitmap() != tiled);
        assertEquals(DoodleFragmentTest.middle(tiled), DoodleFragmentTest.middle(activity.getCurrentBitmap()));
    }

    /** A small photo (an icon, a thumbnail) on a phone-sized screen: the Mosaic tool opens and edits. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPhotoMuchNarrowerThanTheScreenOpensTheMosaicTool() throws Exception {
        // A 30 x 20 gradient is far narrower than a 360dp screen at xxhdpi (1080 px), so the view
        // shows it greatly enlarged.
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 20; y++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 29, 80, 160));
            }
        }
        PhotoEditorActivity activity = EditorTestPhotos.open(EditorTestPhotos.write(photo, "IMG_tiny.png"));
        Bitmap before = activity.getCurrentBitmap();
        assertEquals(30, before.getWidth());

        DoodleView view = openDoodle(activity, R.id.mosaic_btn, "MosaicFragment");
        // On a photo this small, the test expects a block edge of exactly one pixel.
        assertEquals("blocks of one pixel", 1f, ((DoodleColor) view.getColor()).getScale(), 0f);

        strokeAcross(view);
        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        // The applied result keeps the photo's own 30-pixel width and does not take the enlarged
        // view size.
        assertEquals(30, activity.getCurrentBitmap().getWidth());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
