/*
 * Exercises PuzzleActivity's template grid with four test photos. The cells fill with the photos
 * in order, dragging one cell onto another swaps their photos, and the stroke and template buttons
 * store their new values in the puzzle preferences. The helpers reach the grid by walking the view
 * tree under puzzle_template_table, so they depend on that exact nesting. A second test sends raw
 * touch events to check that a drag released outside every cell removes the floating preview and
 * leaves the next drag working.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.photoeditor.puzzle.PuzzleTestSupport;
import com.prisario.photoeditor.puzzle.editor.template.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.COLORS;
import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.leftColor;
import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The template editor on four photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {

    static TableLayout table(PuzzleActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.puzzle_template_table);
        // The TableLayout is the first child of the holder's first child; any other nesting makes
        // this cast fail.
        return (TableLayout) ((ViewGroup) holder.getChildAt(0)).getChildAt(0);
    }

    static ImageView cell(PuzzleActivity activity, int index) {
        // The cells are the table's children in order, each cast to an ImageView.
        return (ImageView) table(activity).getChildAt(index);
    }

    /** Waits until the four cells show the photos of the given colours. */
    static void waitForCells(PuzzleActivity activity, int... colors) throws Exception {
        // colors[i] is the expected left-edge colour of cell i, and cells beyond the array are not
        // checked.
        for (int i = 0; i < colors.length; i++) {
            ImageView cell = cell(activity, i);
            int color = colors[i];
            waitFor(() -> leftColor(cell) == color);
        }
    }

    @Test
    public void photosFillTheTemplateAndADraggedCellSwaps() throws Exception {
        List<String> paths = PuzzleTestSupport.photos(4);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths).get();
        TableLayout table = table(activity);
        assertEquals(4, table.getChildCount());
        // Photo i lands in cell i, as the photo helper's colours show.
        waitForCells(activity, COLORS[0], COLORS[1], COLORS[2], COLORS[3]);

        PuzzleTestSupport.drag(table, cell(activity, 0), cell(activity, 1));
        // After the drop, cells 0 and 1 have traded photos and the other cells are untouched.
        waitForCells(activity, COLORS[1], COLORS[0], COLORS[2], COLORS[3]);

        // The stroke steps from 4dp to 9dp and is kept; so is the next template for four photos.
        activity.findViewById(R.id.puzzle_template_stroke).performClick();
        assertEquals(9, activity.getPuzzleSharedPreference().getPuzzleStroke());
        activity.findViewById(R.id.puzzle_template_switch).performClick();
        // The template index is stored per photo count, here for four photos.
        assertEquals(1, activity.getPuzzleSharedPreference().getTemplateIndex(4));
        // The new template still has one cell per photo.
        assertEquals(4, table(activity).getChildCount());
    }

    // Without the mend a drag released outside the cells left the handler dragging, so the next
    // drag showed no floating preview.
    @Test
    public void aDragReleasedOutsideTheCellsLeavesTheNextDragItsPreview() throws Exception {
        List<String> paths = PuzzleTestSupport.photos(4);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths).get();
        TableLayout table = table(activity);
        waitForCells(activity, COLORS[0], COLORS[1], COLORS[2], COLORS[3]);
        ViewGroup container = (ViewGroup) table.getParent();
        ImageView from = cell(activity, 0);
        ImageView to = cell(activity, 1);
        float x0 = (from.getLeft() + from.getRight()) / 2f;
        float y0 = (from.getTop() + from.getBottom()) / 2f;
        float x1 = (to.getLeft() + to.getRight()) / 2f;
        float y1 = (to.getTop() + to.getBottom()) / 2f;

        // First drag: over cell 1, then the finger lifts below the table, outside every cell.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // While the finger is down, a floating copy sits beside the table in the table's parent,
        // so the container holds two children.
        assertEquals(2, container.getChildCount());
        // The lift lands 50 pixels below the table's bottom edge, outside every cell.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, table.getHeight() + 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The floating copy is removed even though no cell took the drop.
        assertEquals(1, container.getChildCount());

        // Second drag: the floating copy shows again, and the drop swaps the photos.
        table.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, x0, y0, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(100, 110, MotionEvent.ACTION_MOVE, x1, y1, 0));
        assertEquals(2, container.getChildCount());
        // The floating copy must be shown, not merely added.
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
        table.dispatchTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        waitForCells(activity, COLORS[1], COLORS[0], COLORS[2], COLORS[3]);
    }
}
