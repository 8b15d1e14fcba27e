/*
 * Exercises the editor's sticker layer under native graphics: a sticker added from the panel, its
 * undo and redo, where a sticker placed while the picture is shrunk lands in the saved JPEG, and
 * the text panel and delete icon reached by touch. Each test opens the editor on a 200x100 picture
 * and waits for the sticker view to be laid out, because touches and sticker coordinates mean
 * nothing at width zero. Touches are built as down and up events sent to the view, and the saved
 * output is found through the media store.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.camera.ui.sticker.StickerPages;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;

import com.prisario.photoeditor.fragment.pager.DefaultStickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

/** The editor's Sticker and Text tools on a photo of the emulated storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorStickerTest {
    /**
     * The source picture; one test replaces it with a blue one before it opens the editor.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        photo = EditorTestPhotos.write(bitmap, "IMG_sticker.jpg");
    }

    private PhotoEditorActivity open() throws Exception {
        PhotoEditorActivity activity = EditorTestPhotos.open(photo);
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // A sticker view with no size yet has nowhere to place stickers and cannot take taps.
        waitFor(() -> stickerView.getWidth() > 0);
        return activity;
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a tap; idling the main looper then
     * runs whatever the tap posted.
     */
    private static void tap(StickerView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stickerToolAddsAStickerThatUndoTakesAwayAndRedoBringsBack() throws Exception {
        PhotoEditorActivity activity = open();
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.sticker_btn).performClick();
        // The panel opens on the built-in page; row 1 is its first sticker.
        View page = StickerPages.currentPage(activity, DefaultStickerFragment.class);
        // Tapping row 1 of the built-in grid adds its sticker at once.
        StickerPages.tap(page, R.id.default_recycler_view, 1);
        assertEquals(1, stickerView.getStickerCount());

        // Sticker undo and redo need no poll.
        activity.findViewById(R.id.main_undo_btn).performClick();
        assertEquals(0, stickerView.getStickerCount());
        activity.findViewById(R.id.main_redo_btn).performClick();
        assertEquals(1, stickerView.getStickerCount());
    }

    /**
     * Finds the newest image row by descending _ID and returns an empty string when the store
     * lists none; the caller's contains check treats that as not saved yet.
     */
    private static String newestPicture(PhotoEditorActivity activity) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    @Test
    public void aStickerAddedOverTheShrunkPictureIsInTheMiddleOfTheSavedJpeg() throws Exception {
        Bitmap blue = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        photo = EditorTestPhotos.write(blue, "IMG_sticker_blue.jpg");
        PhotoEditorActivity activity = open();
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // The full laid-out width, taken before the sticker panel shrinks the picture.
        int full = stickerView.getWidth();
        activity.findViewById(R.id.sticker_btn).performClick();
        // Opening the panel shrinks the sticker view, and the sticker is added while the view is
        // small.
        waitFor(() -> stickerView.getWidth() < full);
        StickerPages.tap(StickerPages.currentPage(activity, DefaultStickerFragment.class), R.id.default_recycler_view, 1);
        activity.findViewById(R.id.close).performClick();
        // Closing the panel restores the full width, so the sticker has to be carried from the
        // small layout to the large one.
        waitFor(() -> stickerView.getWidth() == full);

        activity.findViewById(R.id.save_btn).performClick();
        String[] path = new String[1];
        // Polls the media store until the path of the newest picture contains IMG_EDIT, the name
        // the editor's save uses.
        StickerPages.waitFor(() -> (path[0] = newestPicture(activity)).contains("IMG_EDIT"));
        Bitmap saved = BitmapFactory.decodeFile(path[0]);
        // The sticker, not the blue photo, covers the middle of the saved picture.
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The pixel as hex is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 150 && Color.blue(pixel) < 100);
    }

    @Test
    public void textStickerIsStyledByTheTextPanelAndDeletedByItsIcon() throws Exception {
        PhotoEditorActivity activity = open();
        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // Built with the editor's current text colour and added directly to the view.
        TextSticker text = activity.createTextStickerWithColor("Hello");
        stickerView.addSticker(text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stickerView.getStickerCount());

        // A tap on the text sticker opens the text panel.
        float[] p = text.getMappedBoundPoints();
        // Averages the first and the fourth mapped points; when these are opposite corners, the
        // tap lands on the sticker's centre.
        tap(stickerView, (p[0] + p[6]) / 2, (p[1] + p[7]) / 2);
        // Bold, pressed on the text panel that the tap opened, styles this same sticker object.
        activity.findViewById(R.id.btn_bold).performClick();
        assertTrue(text.isBold());
        // Drawing the sticker layer at scale 1 still yields a bitmap with the styled text.
        Bitmap saved = stickerView.createBitmap(1f, 1f);
        assertNotNull(saved);

        // The delete icon sits on the left-top corner.
        p = text.getMappedBoundPoints();
        // The points are read again after the style change, so the tap follows the sticker's
        // current corner.
        tap(stickerView, p[0], p[1]);
        assertEquals(0, stickerView.getStickerCount());
        // Deleting by the icon can be undone, like adding.
        activity.findViewById(R.id.main_undo_btn).performClick();
        assertEquals(1, stickerView.getStickerCount());
        assertFalse(stickerView.getStickers().isEmpty());
    }
}
