/*
 * Checks the puzzle's save and share path end to end, with native graphics so that real pixels are
 * drawn and encoded. The editor opens on four generated photos, and the test waits for the fourth
 * table cell to show an image before it saves. It then checks the JPEG written, its media store
 * row, the share screen's chooser intent, and that the home button finishes both screens.
 */
package com.prisario.photoeditor.puzzle.share;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.puzzle.PuzzleTestSupport;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.template.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import host.DeviceMediaScanner;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.leftColor;
import static com.prisario.photoeditor.puzzle.PuzzleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving the puzzle writes a JPEG the media store lists, and the share screen opens on it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleSaveShareTest {

    @Test
    public void saveWritesTheJpegAndShareOffersIt() throws Exception {
        List<String> paths = PuzzleTestSupport.photos(4);
        PuzzleActivity activity = PuzzleTestSupport.editor(paths).get();
        // The template holder wraps a child whose first child is the TableLayout, and the cast
        // depends on that nesting.
        android.view.ViewGroup holder = activity.findViewById(R.id.puzzle_template_table);
        TableLayout table = (TableLayout) ((android.view.ViewGroup) holder.getChildAt(0)).getChildAt(0);
        // Polls until the fourth cell's left colour is non-zero, so the save below draws loaded
        // images.
        waitFor(() -> leftColor((android.widget.ImageView) table.getChildAt(3)) != 0);

        activity.findViewById(R.id.puzzle_save).performClick();
        // The save finishes asynchronously, so the test polls with peek, which leaves the intent
        // queued for the get that follows.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzleShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        assertTrue(path.endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which yields the MIME type and size without
        // decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The JPEG must match the table's laid-out size in pixels, which means it is the table as
        // shown.
        assertEquals(table.getWidth(), options.outWidth);
        assertEquals(table.getHeight(), options.outHeight);
        // A query on the DATA column must return exactly one row, so the saved file is listed once
        // in the media store.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            assertEquals(1, cursor.getCount());
        }

        // The share screen is built from the very intent the editor started, so it receives the
        // same path extra.
        PuzzleShareActivity shareActivity = Robolectric.buildActivity(PuzzleShareActivity.class, share).setup().get();
        RecyclerView rows = shareActivity.findViewById(R.id.puzzle_popup_share_recycler);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Clicking share row 0 starts a chooser wrapping an ACTION_SEND. Its stream is a content
        // URI under the app's FileProvider authority that ends in the saved file's name.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("photo.filter.selfie.beauty.camera.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(path).getName()));

        // Home finishes the share screen and also the editor that started it.
        shareActivity.findViewById(R.id.puzzle_home).performClick();
        assertTrue(shareActivity.isFinishing());
        assertTrue(activity.isFinishing());
    }
}
