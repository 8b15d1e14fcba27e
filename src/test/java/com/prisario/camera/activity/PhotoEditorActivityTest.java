/*
 * Drives the photo editor under Robolectric with native graphics, so bitmaps hold real pixels that
 * the tests can read back. Each test gets a fresh 200x100 yellow JPEG from setUp and opens the
 * editor on it through the shared EditorTestPhotos helper. It then acts through the editor's
 * buttons, or by handing the editor a new bitmap. Undo and redo state shows in the enabled flags
 * of their buttons, which settle asynchronously, so tests poll with waitFor before asserting.
 * Saving is checked end to end: the started detail screen, the media store row behind its URI, and
 * the bytes of the written file.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.android.camera.util.CameraSettings;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.prisario.photoeditor.photoeditor.PhotoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import device.net.LocalNetwork;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor on a photo of the emulated storage: open, change, undo and redo, save, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    /**
     * Path of the yellow source picture that setUp writes before each test; the save test compares
     * against it to show that a save wrote a different file.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Yellow has full red and full green and zero blue, so the colour checks below can tell it
        // from red with wide margins that survive JPEG compression.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        photo = EditorTestPhotos.write(bitmap, "IMG_source.jpg");
    }

    /**
     * Each call starts a new editor on the current photo.
     */
    private PhotoEditorActivity open() throws Exception {
        return EditorTestPhotos.open(photo);
    }

    /**
     * Only the centre pixel is checked: red above 200 and green below 60 separate a red fill from
     * the yellow source, whose green is near 255.
     */
    private static boolean isRed(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    @Test
    public void opensThePhotoOfAnEditIntent() throws Exception {
        PhotoEditorActivity activity = open();
        Bitmap bitmap = activity.getCurrentBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // The centre of the 200x100 picture; yellow there shows that the editor decoded the
        // intent's photo at full size.
        int pixel = bitmap.getPixel(100, 50);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 60);
        // The banner of the ads stand-in is under the tools. Ad loads are spaced 500 ms apart in one
        // static queue, which still holds the agents that earlier tests queued: a minute drains it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bottom_btn_layout)).getChildCount());
        // Nothing to undo yet: the buttons are hidden and Back leaves without asking.
        assertFalse(activity.findViewById(R.id.main_undo_btn).isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGiftButtonShowsOnceTheGiftListHasLoadedAndOpensTheGift() throws Exception {
        // Installed before the editor opens, so it is already in place when the gift list is
        // loaded.
        LocalNetwork.install();
        PhotoEditorActivity activity = open();
        ViewGroup bar = activity.findViewById(R.id.editor_bottom_bar);
        // The gift is the first button, before the tools.
        waitFor(() -> bar.getChildAt(0).getId() != R.id.sticker_btn);
        bar.getChildAt(0).performClick();
        // The click starts an intent whose data is the store page of the gift's app.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=example.gift.notes", store.getDataString());
    }

    @Test
    public void anotherAppsEditOfAnImageComesHere() {
        // Resolves an edit intent for a JPEG file against the manifest Robolectric loaded; exactly
        // one match, the editor, means such requests from other apps land only here.
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/jpeg");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertEquals(PhotoEditorActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void aToolChangeIsUndoneAndRedone() throws Exception {
        PhotoEditorActivity activity = open();
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Hands the editor a red bitmap of the same size. The current bitmap changes at once, but
        // the undo button is enabled later, hence the poll.
        activity.onBitmapChanged(red);
        assertTrue(isRed(activity.getCurrentBitmap()));
        waitFor(() -> activity.findViewById(R.id.main_undo_btn).isEnabled());
        // A fresh change leaves nothing to redo.
        assertFalse(activity.findViewById(R.id.main_redo_btn).isEnabled());

        activity.findViewById(R.id.main_undo_btn).performClick();
        // Undo brings the yellow picture back asynchronously; after it the history has no step
        // before and one step after.
        waitFor(() -> !isRed(activity.getCurrentBitmap()));
        assertFalse(activity.findViewById(R.id.main_undo_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.main_redo_btn).isEnabled());

        activity.findViewById(R.id.main_redo_btn).performClick();
        // Redo restores red and flips both buttons back.
        waitFor(() -> isRed(activity.getCurrentBitmap()));
        assertTrue(activity.findViewById(R.id.main_undo_btn).isEnabled());
        assertFalse(activity.findViewById(R.id.main_redo_btn).isEnabled());
    }

    @Test
    public void anAddedTextStickerIsUndoneAndRedone() throws Exception {
        PhotoEditorActivity activity = open();
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // Added straight to the sticker view; the poll waits until the view reports it.
        stickerView.addSticker(activity.createTextStickerWithColor("Hello"));
        waitFor(() -> stickerView.getStickerCount() == 1);
        // Adding a sticker counts as an undoable change.
        assertTrue(activity.findViewById(R.id.main_undo_btn).isEnabled());

        activity.findViewById(R.id.main_undo_btn).performClick();
        // Sticker undo and redo take effect at once, so no poll is needed here.
        assertEquals(0, stickerView.getStickerCount());
        activity.findViewById(R.id.main_redo_btn).performClick();
        assertEquals(1, stickerView.getStickerCount());
        // Redo brings back the same text, not just some sticker.
        assertEquals("Hello", ((TextSticker) stickerView.getStickers().get(0)).getText());
    }

    @Test
    public void autoFixIsOfferedAgainOnlyOnceItIsUndone() throws Exception {
        PhotoEditorActivity activity = open();
        // Auto fix is disabled as soon as it is pressed, before its result reaches the history.
        activity.findViewById(R.id.auto_fix_btn).performClick();
        assertFalse(activity.findViewById(R.id.auto_fix_btn).isEnabled());
        waitFor(() -> activity.findViewById(R.id.main_undo_btn).isEnabled());
        activity.findViewById(R.id.main_undo_btn).performClick();
        // Undoing the fix offers it again; redoing it takes the offer away.
        assertTrue(activity.findViewById(R.id.auto_fix_btn).isEnabled());
        activity.findViewById(R.id.main_redo_btn).performClick();
        assertFalse(activity.findViewById(R.id.auto_fix_btn).isEnabled());
    }

    @Test
    public void backWithChangesAsksBeforeLeaving() throws Exception {
        PhotoEditorActivity activity = open();
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Any change marks the photo as edited.
        activity.onBitmapChanged(red);
        waitFor(() -> activity.findViewById(R.id.main_undo_btn).isEnabled());

        activity.onBackPressed();
        // Back now opens a confirm dialog instead of finishing.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted; after it the editor is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesANewJpegThatTheMediaStoreListsAndOpensTheDetailScreen() throws Exception {
        PhotoEditorActivity activity = open();
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        activity.onBitmapChanged(red);
        waitFor(() -> activity.findViewById(R.id.main_undo_btn).isEnabled());

        // Save may start an ad's gift page before the detail screen, so the first started intent
        // is only peeked at.
        activity.findViewById(R.id.save_btn).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda pass the peeked intent out; peek leaves the intent
        // in the queue.
        waitFor(() -> (started[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        if (GiftDisplayActivity.class.getName().equals(started[0].getComponent().getClassName())) {
            // The save ad: with gifts loaded and no interstitial, its gift page comes first.
            Robolectric.buildActivity(GiftDisplayActivity.class, shadowOf(activity).getNextStartedActivity()).setup()
                    .get().findViewById(R.id.gift_display_close).performClick();
            // The gift intent was taken out of the queue above, so this peek sees what follows the
            // closed gift page.
            waitFor(() -> (started[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        }
        assertEquals(PhotoDetailActivity.class.getName(), started[0].getComponent().getClassName());
        // Takes the detail intent out of the queue and checks that it was started for a result
        // with the detail request code; the last step of the test relies on this.
        assertEquals(ActivityLauncher.REQUEST_PHOTO_DETAIL, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A new row of the media store, for a new JPEG in the save folder.
        Uri uri = started[0].getData();
        // A media store content URI, not a file URI.
        assertEquals("media", uri.getAuthority());
        String path;
        // Reads the file path and MIME type of the row that the URI points to.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            path = cursor.getString(0);
            assertEquals("image/jpeg", cursor.getString(1));
        }
        File saved = new File(path);
        // The new file is written into the configured save folder.
        assertEquals(CameraSettings.getInstance().getSaveDirectory(), saved.getParentFile());
        // A new file, not an overwrite of the source photo.
        assertNotEquals(photo, saved);
        try (FileInputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data whatever
            // its name says.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // parseId fails on a URI whose last segment is not a number, so this checks that the URI
        // names one row.
        assertNotNull(ContentUris.parseId(uri));

        // Back in the detail screen closes the editor too; saved changes need no question.
        shadowOf(activity).receiveResult(started[0], Activity.RESULT_CANCELED, new Intent().setData(uri));
        // No dialog is involved: the result alone leaves the editor finishing.
        assertTrue(activity.isFinishing());
    }
}
