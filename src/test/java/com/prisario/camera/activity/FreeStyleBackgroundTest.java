/*
 * Checks the free style background panel. The first test installs the local network, receives a
 * group list, taps one group to download it and taps it again to open its pictures. One of those
 * pictures must become the canvas background, and palette entries must then set and clear the
 * background colour. The second test answers the gallery pick with a Uri from PickerProvider,
 * which gives a display name but no file path, and checks the screen leaves its loading state
 * without finishing. Both tests open the screen on one red photo through
 * EditorTestPhotos.openFreeStyle.
 */
package com.prisario.camera.activity;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

/** Free style's background panel: a background group of the server, and the whole palette. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleBackgroundTest {

    @Test
    public void aDownloadedGroupsPictureAndAPaletteColourBecomeTheBackground() throws Exception {
        // Installed before the screen opens, since the group list this test waits for comes
        // through it.
        LocalNetwork.install();
        FreeStyleActivity activity = EditorTestPhotos.openFreeStyle(Color.RED, "bg0.jpg");
        FreeStyleView canvas = activity.findViewById(R.id.freestyle_view);
        activity.findViewById(R.id.background).performClick();

        // The server's list comes in: the default group, then "pastel" and "twotone".
        RecyclerView groups = activity.findViewById(R.id.freestyle_bg_groups);
        // Three groups in the list: the default one plus the two from the server.
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        // Idling binds the view holders, so the position lookup below returns a row.
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap on a group that is not on disk starts its download.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        File picture = new File(DownloadPaths.GROUP_PATH + "pastel/1.png");
        // The last file comes in before the group's download task ends.
        waitFor(() -> new File(DownloadPaths.GROUP_PATH + "pastel/3.png").exists()
                && DownloadManager.getGroupState("pastel", DownloadPaths.GROUP_PATH + "pastel", Collections.emptyList()) == 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The downloaded group shows its pictures on the third level; a tap sets one.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewGroup sheet = activity.findViewById(R.id.freestyle_three_level_layout);
        // The picture row sits two levels down in the sheet; its three children are the three
        // downloaded files.
        ViewGroup row = (ViewGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        row.getChildAt(0).performClick();
        // The background is set asynchronously, so this polls until the canvas holds a
        // BitmapDrawable.
        waitFor(() -> canvas.getBackground() instanceof BitmapDrawable);
        Bitmap bg = ((BitmapDrawable) canvas.getBackground()).getBitmap();
        Bitmap expected = BitmapFactory.decodeFile(picture.getPath());
        // The background's centre pixel must match a pixel of the downloaded file, which ties the
        // background to that file rather than to any bitmap.
        assertEquals(expected.getPixel(128, 128), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));

        // The row's picker opens the palette (no colour, the slider, the colours); a colour fills the canvas.
        RecyclerView colorRow = activity.findViewById(R.id.freestyle_color_list);
        // Position 0 of the colour row is the picker that replaces the sheet's content with the
        // palette.
        colorRow.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The palette takes the place the picture row had, as the sheet's first child's first
        // child.
        RecyclerView palette = (RecyclerView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        int[] colors = activity.getResources().getIntArray(R.array.freestyle_colors);
        // The palette starts with the no-colour entry and the slider, so adapter position 4 maps
        // to colour index 4 − 2 = 2.
        palette.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(colors[2], canvas.getBgColor());
        palette.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The no-colour entry at position 0 clears the background colour to 0.
        assertEquals(0, canvas.getBgColor());
        shadowOf(Looper.getMainLooper()).idle();
        // After a redraw, the no-colour entry's frame_null view carries a foreground.
        assertTrue(palette.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_null).getForeground() != null);
    }

    @Test
    public void aPickedPictureWithoutAFilePathLeavesTheScreenWorking() throws Exception {
        FreeStyleActivity activity = EditorTestPhotos.openFreeStyle(Color.RED, "bg_pick0.jpg");
        activity.findViewById(R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.freestyle_bg_image).performClick();
        // getNextStartedActivity takes the pick intent off the started list; the same intent is
        // needed to deliver the result.
        Intent pick = shadowOf(activity).getNextStartedActivity();

        // The picker answers with its own content Uri, whose rows have no _data column.
        Robolectric.setupContentProvider(PickerProvider.class, "picker.test");
        Uri uri = Uri.parse("content://picker.test/picture/1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        // The load ends and the screen takes touches again.
        waitFor(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertFalse(activity.isFinishing());
    }

    /** A picker's own provider: it names its pictures but has no _data column, as most pickers do now. */
    public static class PickerProvider extends android.content.ContentProvider {
        /**
         * Returning true reports the provider as ready.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection, selection and order, and always returns one row with only a
         * display name column.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"picked.jpg"});
            return cursor;
        }
        /**
         * Every Uri is reported as a JPEG image.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert returns null, and delete and update affect no rows.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
