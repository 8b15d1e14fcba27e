/*
 * Tests MirrorView by laying it out, loading a picture of coloured stripes, applying a mirror
 * entity and reading pixels of the bitmap from createBitmap. Because every 10 px column has its
 * own colour, comparing column x with column width - 1 - x shows whether the right half is a
 * reflection of the left. The tests cover the first TWO_D entity from MirrorEntityLoader, a tile
 * width of odd size, an output larger than the view, and picking one entity after another on the
 * same view.
 */
package com.prisario.camera.view.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prisario.camera.view.mirror.data.MirrorEntityLoader;
import com.prisario.camera.view.mirror.model.MirrorEntity;
import com.prisario.camera.view.mirror.model.MirrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The mirror tool's view: a mirror effect draws the picture and its reflection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorViewTest {

    /** A 200 x 200 picture of 10 px wide columns, each its own colour. */
    private static Bitmap stripes() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            // block runs from 0 to 19, so red goes from 0 to 228 and green from 255 down to 27,
            // and no two stripes share a colour. For example, x = 95 gives block 9 and rgb(108,
            // 147, 100).
            int block = x / 10;
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.rgb(block * 12, 255 - block * 12, 100));
            }
        }
        return bitmap;
    }

    private static MirrorView layout(Context context, int size) {
        MirrorView view = new MirrorView(context);
        // The height asked for is 50 px more than the width. The first test checks that the view
        // still measures square.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size + 50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Test
    public void firstTwoDMirrorReflectsTheLeftHalfOntoTheRight() {
        Context context = RuntimeEnvironment.getApplication();
        MirrorView view = layout(context, 200);
        assertEquals(200, view.getHeight()); // the view is square
        view.initBitmap(stripes());
        MirrorEntity entity = MirrorEntityLoader.getInstance(context).getMirrorEntities(MirrorType.TWO_D).get(0);
        view.setMirrorEntity(null, entity);

        // Uses scale factors of 1 and an output the same size as the 200 px view.
        Bitmap result = view.createBitmap(1f, 1f, 200, 200);

        for (int x = 5; x < 100; x += 10) {
            // x takes the values 5, 15, ..., 95, the middle of each left stripe. Each must match
            // its reflected column, for example 5 with 194.
            assertEquals("column " + x, result.getPixel(x, 100), result.getPixel(199 - x, 100));
        }
        // Two different left stripes must differ, so a result of one flat colour cannot pass the
        // reflection loop.
        assertNotEquals(result.getPixel(5, 100), result.getPixel(95, 100));
    }

    @Test
    public void anOddTileWidthLeavesNoColumnUndrawnAtTheRightEdge() {
        Context context = RuntimeEnvironment.getApplication();
        MirrorView view = layout(context, 202); // two tiles of 101 px
        view.initBitmap(stripes());
        view.setMirrorEntity(null, MirrorEntityLoader.getInstance(context).getMirrorEntities(MirrorType.TWO_D).get(0));

        Bitmap result = view.createBitmap(1f, 1f, 202, 202);

        // Column 201 is the last one and mirrors column 0, so it matches only if the right tile
        // reaches the edge.
        assertEquals(result.getPixel(0, 100), result.getPixel(201, 100));
    }

    @Test
    public void outputIsScaledToTheAskedSize() {
        Context context = RuntimeEnvironment.getApplication();
        MirrorView view = layout(context, 100);
        view.initBitmap(stripes());
        view.setMirrorEntity(null, MirrorEntityLoader.getInstance(context).getMirrorEntities(MirrorType.TWO_D).get(0));

        // A 100 px view drawn at scale 4 into a 400 px output.
        Bitmap result = view.createBitmap(4f, 4f, 400, 400);

        assertEquals(400, result.getWidth());
        // At 400 px width, x = 20 is reflected at 399 - 20 = 379.
        assertEquals(result.getPixel(20, 200), result.getPixel(379, 200));
    }

    // Without the mend each mirror scaled the already scaled picture, so after the grid's smaller
    // tiles the two tiles were drawn from a shrunk, blurred copy.
    @Test
    public void aMirrorWithSmallerTilesLeavesTheNextMirrorAsSharp() {
        Context context = RuntimeEnvironment.getApplication();
        // Two tiles side by side (100 x 200 each) and a 2 x 2 grid (100 x 100 each).
        MirrorEntity two = new MirrorEntity(1, "two", 2, MirrorEntity.ORIENTATION_HORIZONTAL, 0,
                MirrorEntity.FLIP_NONE, MirrorEntity.FLIP_HORIZONTAL);
        MirrorEntity grid = new MirrorEntity(2, "grid", 4, MirrorEntity.ORIENTATION_VERTICAL, 0,
                MirrorEntity.FLIP_NONE, MirrorEntity.FLIP_HORIZONTAL, MirrorEntity.FLIP_VERTICAL, MirrorEntity.FLIP_BOTH);

        // The reference comes from a view that has only ever had the two-tile entity applied.
        MirrorView fresh = layout(context, 200);
        fresh.initBitmap(stripes());
        fresh.setMirrorEntity(null, two);
        Bitmap expected = fresh.createBitmap(1f, 1f, 200, 200);

        // The grid is picked, then the two tiles again.
        MirrorView view = layout(context, 200);
        view.initBitmap(stripes());
        view.setMirrorEntity(null, two);
        view.setMirrorEntity(null, grid);
        view.setMirrorEntity(null, two);
        Bitmap result = view.createBitmap(1f, 1f, 200, 200);

        // sameAs compares every pixel, so the result after the grid must be identical to the fresh
        // result.
        assertTrue(expected.sameAs(result));
    }
}
