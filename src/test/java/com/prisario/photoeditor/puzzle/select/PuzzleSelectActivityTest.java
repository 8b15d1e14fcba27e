/*
 * Drives the puzzle photo picker under Robolectric. Each test starts the activity with the editor
 * theme and waits for its grid to fill with photos made by PuzzleTestSupport. It then taps cells
 * and checks the selection strip, the count text and what the picker hands on. One test follows a
 * four-photo selection into the editor's intent. The other checks that passed-in videos are
 * dropped with a toast, that the selection stops at nine, and that pick mode finishes with the
 * tapped photo's file URI as its result.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.puzzle.PuzzleTestSupport;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The puzzle's photo picker over five photos in one album. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSelectActivityTest {

    /**
     * The theme is set on the built but not yet created activity, so the layout inflates under
     * EditorTheme when setup() runs create, start and resume.
     */
    private static PuzzleSelectActivity start(Intent intent) {
        ActivityController<PuzzleSelectActivity> controller = Robolectric.buildActivity(PuzzleSelectActivity.class, intent);
        controller.get().setTheme(R.style.EditorTheme);
        return controller.setup().get();
    }

    private static void tapCell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // bound positions can be tapped. Idling the main looper afterwards lets posted click work
        // and adapter updates run before the caller asserts.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourPhotosPickedStartTheEditorInStripOrder() throws Exception {
        List<String> paths = PuzzleTestSupport.photos(5);
        PuzzleSelectActivity activity = start(new Intent());
        RecyclerView grid = activity.findViewById(R.id.puzzle_body_recycler);
        // The grid fills in the background, so its count is polled until it reaches the five
        // photos made above.
        PuzzleTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // The album drawer: all photos first, then the album.
        RecyclerView albums = activity.findViewById(R.id.puzzle_menu_recycler);
        PuzzleTestSupport.waitFor(() -> albums.getAdapter().getItemCount() == 2);

        // Cells 0 to 3 are tapped once each, so the strip should hold four photos in tap order.
        for (int i = 0; i < 4; i++) {
            tapCell(grid, i);
        }
        RecyclerView strip = activity.findViewById(R.id.puzzle_select_recycler);
        assertEquals(4, strip.getAdapter().getItemCount());
        // The count label is the tip format string filled with the number picked, here 4.
        assertEquals(activity.getString(R.string.puzzle_select_tip, 4),
                ((TextView) activity.findViewById(R.id.puzzle_select_count)).getText().toString());

        // The select view starts the editor, and getNextStartedActivity takes that intent off the
        // shadow's queue.
        activity.findViewById(R.id.puzzle_select_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<SelectImage> images = started.getParcelableArrayListExtra("images");
        assertEquals(4, images.size());
        // Newest first in the grid; indices follow the strip.
        for (int i = 0; i < 4; i++) {
            // Cell i was tapped i-th, so image i must carry the path made i-th and strip index i;
            // the third tap, for example, gives index 2.
            assertEquals(paths.get(i), images.get(i).path);
            assertEquals(i, images.get(i).index);
        }
    }

    @Test
    public void videosPassedInAreDroppedNineIsTheLimitAndPickModeReturnsOnePhoto() throws Exception {
        // A video of sixteen zero bytes under DCIM/Trip is passed in next to a real photo, so the
        // picker has to filter it out of the preselection.
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trip/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[16]);
        List<String> paths = PuzzleTestSupport.photos(2);
        // The preselection holds the second photo and then the video.
        ArrayList<String> passed = new ArrayList<>(Arrays.asList(paths.get(1), video.getAbsolutePath()));
        PuzzleSelectActivity activity = start(new Intent().putStringArrayListExtra("images", passed));
        RecyclerView grid = activity.findViewById(R.id.puzzle_body_recycler);
        PuzzleTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Only the photo survives the filtering, so the holder settles at one entry and the
        // has_been_filtered toast is expected.
        PuzzleTestSupport.waitFor(() -> activity.getPuzzleSelectController().getSelectImageHolder().size() == 1);
        assertEquals(paths.get(1), activity.getPuzzleSelectController().getSelectImageHolder().getPath(0));
        assertEquals(activity.getString(R.string.has_been_filtered), ShadowToast.getTextOfLatestToast());
        // With one photo already held, ten more taps on cell 0 make eleven attempts. The holder
        // ends at nine, so the same photo can be held more than once and taps past the limit are
        // refused.
        for (int i = 0; i < 10; i++) {
            tapCell(grid, 0);
        }
        assertEquals(9, activity.getPuzzleSelectController().getSelectImageHolder().size());

        // A second picker started with ACTION_PICK_IMAGE runs in pick mode, where one tap ends the
        // activity instead of adding to a strip.
        PuzzleSelectActivity picker = start(new Intent(PuzzleSelectActivity.ACTION_PICK_IMAGE));
        RecyclerView pickGrid = picker.findViewById(R.id.puzzle_body_recycler);
        PuzzleTestSupport.waitFor(() -> pickGrid.getAdapter().getItemCount() == 2);
        tapCell(pickGrid, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is a file URI for the tapped cell's photo; cell 1 maps to paths.get(1), the
        // same order the first test relies on.
        assertEquals(Uri.fromFile(new File(paths.get(1))), shadowOf(picker).getResultIntent().getData());
    }
}
