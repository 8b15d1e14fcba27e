/*
 * Exercises the grid collage screen on three solid red, green and blue 120×80 JPEGs, written to
 * the emulated storage's DCIM/Camera before each test. open() starts the screen with those photos
 * under EditorTheme, makes it visible, and waits until all three cells have a drawable and the
 * collage has a width. The tests cover layout, border, background, stickers, doodle with undo and
 * saving into the media store. They also cover the transparent background's border across a save,
 * a picked picture without a file path and an unreadable photo. The last ones check the crop and
 * mosaic hand-offs of a cell and a sticker group downloaded in the sticker panel.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.prisario.camera.entity.Photo;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.camera.view.collage.widget.JigsawModelView;
import com.prisario.camera.ui.sticker.StickerPages;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.photoeditor.fragment.pager.DefaultStickerFragment;
import com.prisario.photoeditor.fragment.pager.DownloadStickerFragment;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import device.net.LocalNetwork;
import host.DeviceMediaScanner;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid collage on three photos of the emulated storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaScanner.class)
public class GridCollageActivityTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; a test may
     * change it before calling open().
     */
    private final ArrayList<Photo> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            photos.add(new Photo(write(dir, "collage_src_" + i + ".jpg", colors[i]).getPath(), 120, 80));
        }
        // Every save and query in these tests goes through this in-memory media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Creates the directory if needed, then writes a solid 120×80 JPEG at quality 95, replacing
     * any file of that name.
     */
    private static File write(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Polls up to 300 times, about 6 s of sleeping. The sleep lets background threads run, and the
     * idle runs what they posted to the main thread. The final assert makes a timeout fail the
     * test instead of letting it go on with an unfinished screen.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private GridCollageActivity open() throws Exception {
        Intent intent = new Intent().putParcelableArrayListExtra("PHOTO_DATUM", photos);
        ActivityController<GridCollageActivity> controller = Robolectric.buildActivity(GridCollageActivity.class, intent);
        // The theme is set on the not yet created activity, so the layout inflates with it during
        // setup.
        controller.get().setTheme(R.style.EditorTheme);
        GridCollageActivity activity = controller.setup().visible().get();
        JigsawModelLayout collage = activity.findViewById(R.id.collage_view);
        // Three views alone are not enough: the last cell's drawable and a laid-out width show
        // that loading and layout have both finished.
        waitFor(() -> collage.getModelViewList() != null && collage.getModelViewList().size() == 3
                && collage.getModelViewList().get(2).getDrawable() != null && collage.getWidth() > 0);
        return activity;
    }

    @Test
    public void threePhotosChangeLayoutAndSaveIntoTheMediaStore() throws Exception {
        GridCollageActivity activity = open();
        JigsawModelLayout collage = activity.findViewById(R.id.collage_view);
        assertEquals(3, collage.getChildCount());
        // Kept to show that switching the layout really resizes the cells.
        int firstWidth = collage.getModelViewList().get(0).getLayoutParams().width;

        activity.findViewById(R.id.layout).performClick();
        // Picking the second layout sets template index 1 and must change the first cell's width.
        activity.findViewById(R.id.collage_layout_1).performClick();
        assertEquals(1, collage.getTemplateEntity().getIndex());
        assertNotEquals(firstWidth, collage.getModelViewList().get(0).getLayoutParams().width);

        activity.findViewById(R.id.border).performClick();
        // Radius and colour are set on the collage directly, with the border and background panels
        // only opened first.
        collage.setRadius(20);
        activity.findViewById(R.id.background).performClick();
        collage.setBackgroundColor(Color.YELLOW);

        // A sticker from the sticker panel and a text sticker, as the edit field's OK adds it.
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.sticker).performClick();
        // Taps the second item of the default sticker page, which adds one sticker.
        StickerPages.tap(StickerPages.currentPage(activity, DefaultStickerFragment.class), R.id.default_recycler_view, 1);
        // The text sticker is added directly, as the edit field's OK would add it.
        stickers.addSticker(activity.createTextStickerWithColor("Hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, stickers.getStickerCount());

        // A doodle stroke over the collage, taken back by undo.
        activity.findViewById(R.id.doodle).performClick();
        DoodleView doodle = activity.findViewById(R.id.collage_doodle_view);
        long t = SystemClock.uptimeMillis();
        // One stroke from (20, 20) through (80, 60) to (120, 90) must record one doodle item; undo
        // must remove it.
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 90, 0));
        assertEquals(1, doodle.getItems().size());
        activity.findViewById(R.id.function_undo).performClick();
        assertEquals(0, doodle.getItems().size());

        activity.findViewById(R.id.save_btn).performClick();
        // The save ends by starting another activity, which serves as the signal that the file is
        // written.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String saveDir = new File(com.android.camera.util.CameraSettings.getInstance().getSaveDirectory(), "").getPath();
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{saveDir + "/IMG_%.png"}, null)) {
            assertTrue(cursor.moveToFirst());
            // The saved picture is the collage at the save width: the yellow background around
            // the photos' cells.
            Bitmap saved = BitmapFactory.decodeFile(cursor.getString(0));
            // The saved picture is 1080 wide, whatever the collage's size on screen.
            assertEquals(1080, saved.getWidth());
            // The pixel at (2, 2) lies in the background margin, and the quarter point lies inside
            // a photo cell.
            assertEquals(Color.YELLOW, saved.getPixel(2, 2));
            assertNotEquals(Color.YELLOW, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        }
    }

    /** The transparent background's border (the parent's foreground) is back after a save. */
    @Test
    public void theTransparentBackgroundsBorderComesBackAfterASave() throws Exception {
        GridCollageActivity activity = open();
        View parent = activity.findViewById(R.id.collage_parent);
        activity.findViewById(R.id.background).performClick();
        activity.findViewById(R.id.bg_color_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = activity.findViewById(R.id.color_recyclerView);
        // The first background colour is the transparent one; choosing it puts a border drawable
        // on the parent's foreground.
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(parent.getForeground() != null);

        activity.findViewById(R.id.save_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the save finishes and the looper idles, the foreground must still be set.
        assertTrue(parent.getForeground() != null);
    }

    /**
     * A picker that answers with its own content Uri, whose rows have no _data column, neither
     * crashes the screen nor leaves a broken row in the blur list.
     */
    @Test
    public void aPickedPictureWithoutAFilePathLeavesNoBrokenRow() throws Exception {
        GridCollageActivity activity = open();
        activity.findViewById(R.id.background).performClick();
        activity.findViewById(R.id.bg_gallery_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Reuses the free style test's provider, which returns a display name but no _data column.
        Robolectric.setupContentProvider(FreeStyleBackgroundTest.PickerProvider.class, "picker.test");
        Uri uri = Uri.parse("content://picker.test/picture/1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();

        // Every row after the picker tile of the blur page sets its picture as the background.
        activity.findViewById(R.id.bg_blur_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = activity.findViewById(R.id.blur_photo_recyclerView);
        JigsawModelLayout collage = activity.findViewById(R.id.collage_view);
        // Position 0 is the picker tile and is skipped. Holders that are not laid out come back
        // null and are left out; every tapped row must leave a background path on the collage.
        for (int i = 1; i < row.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.itemView.performClick();
                assertTrue(collage.getBackgroundImagePath() != null);
            }
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnreadablePictureIsLeftOut() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File bad = new File(dir, "not_a_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Text bytes, so the file has a .jpg name but cannot be decoded.
            out.write("not a picture".getBytes());
        }
        // As the picker lets it through: its size unknown.
        photos.add(1, new Photo(bad.getPath(), -1, -1));
        GridCollageActivity activity = open();
        JigsawModelLayout collage = activity.findViewById(R.id.collage_view);
        // Only the three readable photos become cells.
        assertEquals(3, collage.getItemCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropOfACellStartsTheCropScreenAndItsResultReplacesTheCell() throws Exception {
        GridCollageActivity activity = open();
        JigsawModelLayout collage = activity.findViewById(R.id.collage_view);
        JigsawModelView cell = collage.getModelViewList().get(1);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A quick down and up on the centre of the second cell selects it.
        collage.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        // Idling past the double-tap timeout lets a tap that waits to tell a single tap from a
        // double tap be settled before the crop button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));

        activity.findViewById(R.id.collage_crop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prisario.camera.activity.CropActivity", crop.getComponent().getClassName());
        // The crop screen gets the second photo's path in CROP_PATH.
        assertEquals(photos.get(1).getPath(), crop.getStringExtra("CROP_PATH"));

        // A white file stands for the crop screen's output and comes back in the same CROP_PATH
        // extra.
        File cropped = write(activity.getExternalCacheDir(), "crop.jpg", Color.WHITE);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_PATH", cropped.getPath()));
        assertEquals(cropped.getPath(), cell.getCollagePhoto().getPath());
        assertEquals(cropped.getPath(), collage.getImagePaths().get(1).getPath());
        // The source was green, so red and blue above 240 at the centre show that the new white
        // file has loaded into the cell, which happens asynchronously.
        waitFor(() -> Color.red(centre(cell)) > 240 && Color.blue(centre(cell)) > 240);

        activity.findViewById(R.id.collage_mosaic).performClick();
        Intent mosaic = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prisario.camera.activity.MosaicActivity", mosaic.getComponent().getClassName());
        // The mosaic hand-off sends the cropped path, not the original, and the cell's tools stay
        // shown.
        assertEquals(cropped.getPath(), mosaic.getStringExtra("MOSAIC_PATH"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collage_crop).getVisibility());
    }

    private static int centre(JigsawModelView cell) {
        // Assumes the cell's drawable is a BitmapDrawable and reads its centre pixel.
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) cell.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void aStickerGroupDownloadsInTheStickerPanelAndItsStickerIsAdded() throws Exception {
        LocalNetwork.install();
        File group = new File(DownloadManager.rootPath + "/Sticker/shapes");
        // Empties the group's folder so the download starts from nothing and the file count below
        // is only what it wrote.
        if (group.exists()) {
            for (File file : group.listFiles()) {
                file.delete();
            }
        }
        GridCollageActivity activity = open();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.sticker).performClick();
        // Once the server's list is in, the tabs are the two fixed pages and one per group.
        RecyclerView tabs = activity.findViewById(R.id.tab_recycler_view);
        // Four tabs are the two fixed pages plus two groups; position 2 is the first group's tab,
        // which must also be bound before it can be tapped.
        StickerPages.waitFor(() -> tabs.getAdapter().getItemCount() == 4 && tabs.findViewHolderForAdapterPosition(2) != null);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();

        View page = StickerPages.currentPage(activity, DownloadStickerFragment.class);
        View download = page.findViewById(R.id.button_progress);
        // The download button is visible while the group is not on disk, and it goes away when the
        // download finishes.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        StickerPages.waitFor(() -> download.getVisibility() == View.GONE);
        // The finished download leaves exactly three files in the group folder.
        assertEquals(3, group.list().length);

        // Tapping the first downloaded sticker adds it to the sticker view.
        StickerPages.tap(page, R.id.sticker_recycler_view, 0);
        assertEquals(1, stickers.getStickerCount());
    }
}
