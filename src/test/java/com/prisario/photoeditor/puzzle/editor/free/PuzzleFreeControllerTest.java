package com.prisario.photoeditor.puzzle.editor.free;

import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.puzzle.PuzzleTestSupport;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.view.sticker.Sticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Free mode: the photos as stickers over a skin downloaded from the local file server. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleFreeControllerTest {
    private static final String SKIN = "http://assets.example/skins/free_2.jpg";

    @Test
    public void switchingKeepsThePhotosAndASkinDownloads() throws Exception {
        LocalNetwork.install();
        new File(DownloadManager.getFilePath(SKIN)).delete();
        List<String> paths = PuzzleTestSupport.photos(4);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths).get();

        activity.findViewById(R.id.puzzle_template_free).performClick();
        StickerView stickers = activity.findViewById(R.id.puzzle_free_sticker);
        waitFor(() -> stickers.getStickers().size() == 4);
        // Each sticker takes its photo's 4:3 shape once the photo has loaded.
        for (Sticker sticker : stickers.getStickers()) {
            waitFor(() -> sticker.getHeight() == sticker.getWidth() * 3 / 4);
        }
        assertEquals(1, activity.getPuzzleSharedPreference().getPuzzleTag());

        // Position 3 is the first skin to download: a tap downloads it, the next one applies it.
        RecyclerView skins = activity.findViewById(R.id.puzzle_free_recycler);
        waitFor(() -> skins.findViewHolderForAdapterPosition(3) != null);
        skins.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The download ends in the background, then its item turns ready on the main thread.
        DownloadProgressView progress = skins.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.download_progress);
        waitFor(() -> progress.getState() == 3 && new File(DownloadManager.getFilePath(SKIN)).length() > 0);
        skins.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(DownloadManager.getFilePath(SKIN), activity.getPuzzleSharedPreference().getFreeSkin());
        ImageView background = activity.findViewById(R.id.puzzle_free_background);
        waitFor(() -> background.getDrawable() != null);

        // Back to the grid: the four photos are in the template again.
        activity.findViewById(R.id.puzzle_free_template).performClick();
        ViewGroup table = activity.findViewById(R.id.puzzle_template_table);
        assertTrue(table != null);
        assertEquals(0, activity.getPuzzleSharedPreference().getPuzzleTag());
    }

    /** A touch event with one {x, y, pointer id} per finger. */
    private static MotionEvent touch(int action, float[]... pointers) {
        int n = pointers.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) pointers[i][2];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    // Without the mend, after the first of two fingers lifts, the next move of the other finger
    // shifted the sticker by the gap between the fingers (50 px instead of 10 px).
    @Test
    public void liftingTheFirstOfTwoFingersLeavesTheStickerUnderTheOther() throws Exception {
        LocalNetwork.install();
        List<String> paths = PuzzleTestSupport.photos(4);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths).get();
        activity.findViewById(R.id.puzzle_template_free).performClick();
        StickerView stickers = activity.findViewById(R.id.puzzle_free_sticker);
        waitFor(() -> stickers.getStickers().size() == 4);
        Sticker top = stickers.getStickers().get(3);
        waitFor(() -> top.getHeight() == top.getWidth() * 3 / 4);
        PointF before = new PointF();
        top.getMappedCenterPoint(before, new float[2], new float[2]);
        float x = before.x;
        float y = before.y;

        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[]{x, y, 0}));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{x, y, 0}, new float[]{x + 40, y, 1}));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP,
                new float[]{x, y, 0}, new float[]{x + 40, y, 1}));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[]{x + 50, y, 1}));
        stickers.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[]{x + 50, y, 1}));

        PointF after = new PointF();
        top.getMappedCenterPoint(after, new float[2], new float[2]);
        assertEquals(before.x + 10, after.x, 0.5f);
        assertEquals(before.y, after.y, 0.5f);
    }
}
