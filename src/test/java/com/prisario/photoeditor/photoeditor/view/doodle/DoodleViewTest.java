/*
 * Drives a DoodleView directly with synthetic touch events and checks the bitmap it saves,
 * covering the pen, eraser, shapes, bitmap colours and the undo and redo stacks. Each test draws
 * on a uniform photo, calls save, and reads pixels from the bitmap the save listener captured. The
 * stack listener records the undo and redo sizes after every change.
 */
package com.prisario.photoeditor.photoeditor.view.doodle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleViewTest {
    private static final int PHOTO = Color.rgb(30, 140, 220);

    private Bitmap photo;
    private DoodleView view;
    private Bitmap saved;
    private boolean ready;
    /**
     * Both sizes start at -1 and keep that value until the stack listener first fires, so a
     * missing callback cannot pass as an empty stack.
     */
    private int undoSize = -1;
    private int redoSize = -1;

    /** A 200x100 photo in a 400x200 view: view point (x, y) is photo point (x / 2, y / 2). */
    @Before
    public void setUp() {
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        view = new DoodleView(RuntimeEnvironment.getApplication(), photo, true, new DoodleListener() {
            @Override
            public void onCanvasReady(DoodleCanvas canvas) {
                ready = true;
            }

            @Override
            public void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback) {
                saved = bitmap;
            }
        }, null);
        view.setDefaultTouchDetector(new DoodleTouchDetector(RuntimeEnvironment.getApplication(),
                new DoodleOnTouchGestureListener(view, null)));
        view.setOnStackChangedListener((undo, redo) -> {
            undoSize = undo;
            redoSize = redo;
        });
        // Measuring and laying out at exactly 400 x 200 gives the 2:1 view-to-photo ratio that the
        // pixel checks rely on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        // Size 10 and red are the defaults every test starts from.
        view.setSize(10);
        view.setColor(new DoodleColor(Color.RED));
    }

    /**
     * Sends DOWN, ten evenly spaced MOVEs and UP. In drag(40, 100, 360, 100) the fifth MOVE is at
     * (200, 100), which is photo point (100, 50).
     */
    private void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Returns the bitmap captured by the listener, so it needs onDoodleSaved to run before
     * view.save() returns. Otherwise it returns the previous save or null.
     */
    private Bitmap save() {
        view.save();
        return saved;
    }

    @Test
    public void strokeChangesPixelsAndUndoRedoStepThroughIt() {
        assertTrue(ready);
        // View row 100 is photo row 50, and the stroke spans photo columns 20 to 180. So (100, 50)
        // lies on it, while (100, 10), 40 pixels above, does not.
        drag(40, 100, 360, 100);
        Bitmap drawn = save();
        assertEquals(Color.RED, drawn.getPixel(100, 50));
        assertEquals(PHOTO, drawn.getPixel(100, 10));
        assertEquals("the caller's photo is left as it was", PHOTO, photo.getPixel(100, 50));
        assertEquals(1, undoSize);

        assertTrue(view.undo());
        // With the only stroke undone, the saved image equals the photo pixel for pixel.
        assertTrue(save().sameAs(photo));
        assertEquals(0, undoSize);
        assertEquals(1, redoSize);

        assertTrue(view.redo());
        assertEquals(Color.RED, save().getPixel(100, 50));
        // Once the single undone stroke is back, redo has nothing left.
        assertFalse(view.redo());
    }

    @Test
    public void newStrokeEmptiesRedo() {
        drag(40, 100, 360, 100);
        view.undo();
        // Drawing after an undo drops the redo entry, leaving one stroke to undo and none to redo.
        drag(40, 60, 360, 60);
        assertEquals(1, undoSize);
        assertEquals(0, redoSize);
        assertFalse(view.redo());
    }

    @Test
    public void eraserUncoversThePhoto() {
        drag(40, 100, 360, 100);
        view.setPen(DoodlePen.ERASER);
        view.setSize(30);
        // A wider eraser along the same path removes the red stroke, and the erase itself counts
        // as a second undo entry.
        drag(40, 100, 360, 100);
        Bitmap result = save();
        assertEquals(PHOTO, result.getPixel(100, 50));
        assertEquals(2, undoSize);
    }

    @Test
    public void tapLeavesADot() {
        long t = SystemClock.uptimeMillis();
        // A press and a lift 50 ms later at view (200, 100), with no move between, must still
        // leave a mark at photo (100, 50), while photo (120, 50), 20 pixels to the right, stays
        // bare.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 100, 0));
        Bitmap result = save();
        assertEquals(Color.RED, result.getPixel(100, 50));
        assertEquals(PHOTO, result.getPixel(120, 50));
    }

    @Test
    public void hollowOvalLeavesItsInsideUntouched() {
        view.setShape(DoodleShape.HOLLOW_OVAL);
        view.setSize(4);
        // The drag's corners map to the photo box from (20, 10) to (180, 90). So (20, 50) is on
        // its left side, (100, 10) is on its top, and the centre (100, 50) is inside.
        drag(40, 20, 360, 180);
        Bitmap result = save();
        assertEquals(PHOTO, result.getPixel(100, 50));
        assertEquals(Color.RED, result.getPixel(20, 50));
        assertEquals(Color.RED, result.getPixel(100, 10));
    }

    @Test
    public void lineGoesStraightFromStartToEnd() {
        view.setShape(DoodleShape.LINE);
        view.setSize(4);
        // A detour through the top edge: only the start and end points count.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 200, 10, 0));
        // The move reaches photo (100, 5), yet (100, 10) stays bare while (100, 50), on the
        // straight path from (20, 50) to (180, 50), turns red.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 360, 100, 0));
        Bitmap result = save();
        assertEquals(Color.RED, result.getPixel(100, 50));
        assertEquals(PHOTO, result.getPixel(100, 10));
    }

    @Test
    public void bitmapColourPaintsTheShaderUnderTheStroke() {
        Bitmap pattern = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        pattern.eraseColor(Color.GREEN);
        // The pattern has the photo's 200 x 100 size and one yellow pixel, so a yellow result at
        // that same point shows the shader is placed in photo coordinates.
        pattern.setPixel(100, 50, Color.YELLOW);
        view.setColor(new DoodleColor(pattern));
        drag(40, 100, 360, 100);
        Bitmap result = save();
        assertEquals(Color.YELLOW, result.getPixel(100, 50));
        assertEquals(Color.GREEN, result.getPixel(60, 50));
        // Away from the stroke the photo shows through, not the pattern.
        assertNotEquals(Color.GREEN, result.getPixel(60, 10));
    }
}
