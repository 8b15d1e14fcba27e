/*
 * Checks the Doodle tool; the helpers are package-visible, not private, and openDoodle can also
 * return the DoodleView of a MosaicFragment. openDoodle taps a tool button, idles the looper,
 * fetches the view through the fragment with the given tag, and lays it out by hand when it has no
 * size. strokeAcross then feeds the view one synthetic horizontal drag. The tests check the chosen
 * pen colour, the undo and redo buttons, the eraser width, and that OK writes the result into the
 * editor's bitmap.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.cell;
import static com.prisario.photoeditor.photoeditor.fragment.EditorToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's Doodle tool: a stroke in the chosen colour, undo, and OK handing the result to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleFragmentTest {

    static DoodleView openDoodle(PhotoEditorActivity activity, int buttonId, String tag) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Any tag other than "DoodleFragment" is cast to MosaicFragment, so callers must pass one
        // of these two tags.
        DoodleView view = tag.equals("DoodleFragment")
                ? ((DoodleFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).mDoodleView
                : ((MosaicFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).mDoodleView;
        // Left at width 0, strokeAcross would drag from x 5 to x -5 and draw nothing on screen.
        if (view.getWidth() == 0) {
            // Where the window gave the tool no size, the view is laid out as a 400 x 300 screen area.
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 400, 300);
        }
        return view;
    }

    /** Drags a finger across the middle of the doodle view, left to right. */
    static void strokeAcross(DoodleView view) {
        // The stroke runs along the vertical middle, e.g. y 150 for a height of 300.
        float y = view.getHeight() / 2f;
        // Every event shares this down time, so the view treats them as one gesture; event times
        // step by 1 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Twenty moves at x = 5 + (width - 10) * i / 20; for width 400 they run 24.5, 44, ...,
        // 395.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    5 + (view.getWidth() - 10) * i / 20f, y, 0));
        }
        // UP at width - 5, where the last move already ended, so the stroke ends 5 px from each
        // side.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, view.getWidth() - 5, y, 0));
    }

    static int middle(Bitmap bitmap) {
        // For the 400 x 300 photo this reads (200, 150), a point on the stroke's row.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void strokeInTheChosenColourReachesTheEditorOnOk() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        DoodleView view = openDoodle(activity, R.id.doodle_btn, "DoodleFragment");

        RecyclerView colors = activity.findViewById(R.id.doodle_pen_recycler_view);
        // The third swatch in the pen list; the OK check below expects its colour.
        cell(colors, 2).itemView.performClick();
        strokeAcross(view);
        // Undo becomes enabled only once the stroke is recorded, which shows the touch events
        // reached the view.
        assertTrue(activity.findViewById(R.id.doodle_undo_btn).isEnabled());

        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> activity.getCurrentBitmap() != before);
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        Bitmap after = activity.getCurrentBitmap();
        // The stroke crosses the centre, so after OK the editor's bitmap holds the pen colour
        // exactly there.
        assertEquals(0xFFF44336, middle(after));
        // (200, 20) lies well above the stroke row, so that pixel must match the original.
        assertEquals(before.getPixel(200, 20), after.getPixel(200, 20));
    }

    @Test
    public void undoTakesTheStrokeBack() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        Bitmap before = activity.getCurrentBitmap();
        DoodleView view = openDoodle(activity, R.id.doodle_btn, "DoodleFragment");
        strokeAcross(view);
        activity.findViewById(R.id.doodle_undo_btn).performClick();
        // One undo empties the undo history and puts the stroke into the redo history.
        assertFalse(activity.findViewById(R.id.doodle_undo_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.doodle_redo_btn).isEnabled());

        activity.findViewById(R.id.ok_btn).performClick();
        // OK still hands over a new bitmap object, but with the stroke undone its middle pixel
        // matches the original.
        waitFor(() -> activity.getCurrentBitmap() != before);
        assertEquals(middle(before), middle(activity.getCurrentBitmap()));
    }

    @Test
    public void eraserIsFourTimesTheBrush() throws Exception {
        PhotoEditorActivity activity = EditorToolTestSupport.openPhoto();
        DoodleView view = openDoodle(activity, R.id.doodle_btn, "DoodleFragment");
        // Selecting the line pen first gives a brush width to compare the eraser's width against.
        activity.findViewById(R.id.pen_line).performClick();
        float brush = view.getSize();
        activity.findViewById(R.id.doodle_eraser).performClick();
        assertEquals(DoodlePen.ERASER, view.getPen());
        // The eraser is four times as wide as the brush, e.g. brush 10 gives eraser 40.
        assertEquals(brush * 4, view.getSize(), 0.001f);
        // A colour brings the brush back, at the brush's width.
        cell((RecyclerView) activity.findViewById(R.id.doodle_pen_recycler_view), 1).itemView.performClick();
        assertEquals(DoodlePen.BRUSH, view.getPen());
        assertEquals(brush, view.getSize(), 0.001f);
        // The pen colour after picking a swatch is not transparent.
        assertNotEquals(Color.TRANSPARENT, view.getColor().getColor());
    }
}
