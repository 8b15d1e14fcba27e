/*
 * Checks the popup menu that opens when a template cell is tapped. Flipping mirrors the cell's
 * photo, picking a filter marks that filter the next time the popup opens, and replace starts the
 * photo picker for a result whose Uri then takes the cell. Five photos are written but only four
 * go to the editor, which leaves the fifth free to serve as the replacement.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.puzzle.PuzzleTestSupport;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.COLORS;
import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.leftColor;
import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A photo's popup in the template editor: flip, filter, replace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleFilterDialogTest {

    /**
     * Each call taps the cell again and fetches the popup it opens.
     */
    private static View openPopup(ImageView cell) {
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The application's most recent popup is the one the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The content is measured and laid out at 1080 x 540 here, so the recycler inside has view
        // holders the test can look up.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 540);
        return content;
    }

    @Test
    public void flipFilterAndReplaceChangeTheTappedCell() throws Exception {
        List<String> paths = PuzzleTestSupport.photos(5);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths.subList(0, 4)).get();
        ImageView cell = PuzzleActivityTest.cell(activity, 0);
        waitFor(() -> leftColor(cell) == COLORS[0]);

        View popup = openPopup(cell);
        // The tapped cell stays selected while its popup is open.
        assertEquals(true, cell.isSelected());
        popup.findViewById(R.id.puzzle_flip_horizontal).performClick();
        // Flipped, the photo's white half is on the left.
        waitFor(() -> leftColor(cell) == Color.WHITE);

        RecyclerView filters = popup.findViewById(R.id.puzzle_popup_menu_recycler);
        // Picking the filter at position 1 must move the mark away from position 0.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Opened again, the popup marks the photo's filter.
        RecyclerView again = openPopup(cell).findViewById(R.id.puzzle_popup_menu_recycler);
        assertEquals(View.VISIBLE, again.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_puzzle_popup_select).getVisibility());
        assertEquals(View.GONE, again.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_puzzle_popup_select).getVisibility());

        // Replace asks the picker for one photo; its answer takes the cell, unflipped.
        openPopup(cell).findViewById(R.id.puzzle_replace).performClick();
        // The picker is started for a result, and the shadow records that start instead of
        // launching anything.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PuzzleSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(PuzzleSelectActivity.ACTION_PICK_IMAGE, pick.intent.getAction());
        // The picker's answer is a file Uri for the fifth photo, whose left half is magenta.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(paths.get(4)))));
        // Magenta at the left edge shows the replacement is drawn unflipped, because a flip would
        // put its white half there.
        waitFor(() -> leftColor(cell) == COLORS[4]);
    }
}
