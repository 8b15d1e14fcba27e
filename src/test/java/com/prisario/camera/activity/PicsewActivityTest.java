/*
 * Checks the stitch screen, which joins the photos the picker hands it into one tall picture
 * scaled to the save width. setUp registers the media store provider and writes three solid PNGs
 * of different shapes and colours, so each band of a saved stitch can be found by its height and
 * colour. Tests start the screen with the photos in the PHOTO_DATUM extra and wait for the adapter
 * to list them. They act through its buttons, then read the saved picture back through the media
 * store URI of the detail screen. Each expected height follows from a photo's aspect ratio at the
 * save width.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.util.CameraSettings;
import com.prisario.camera.entity.PicSewPhoto;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.utils.PicSewTouchCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import device.media.MediaStoreProvider;
import host.DeviceMediaScanner;
import photo.filter.selfie.beauty.camera.R;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stitch screen on three photos, as the picker starts it: list, reorder, crop, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaScanner.class)
public class PicsewActivityTest {
    /**
     * The source photos in picker order: red 200x100, green 100x100, blue 100x300. One test
     * inserts an extra entry.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the media store authority, so saves and the queries in
        // savedImage reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        int[][] sizes = {{200, 100}, {100, 100}, {100, 300}};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < sizes.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = EditorTestPhotos.write(bitmap, "IMG_sew" + i + ".png");
            // Each Photo carries its path and its pixel size, as the picker would pass them.
            photos.add(new Photo(file.getAbsolutePath(), sizes[i][0], sizes[i][1]));
        }
    }

    private PicsewActivity open() throws Exception {
        Intent intent = new Intent().putParcelableArrayListExtra("PHOTO_DATUM", new ArrayList<>(photos));
        PicsewActivity activity = Robolectric.buildActivity(PicsewActivity.class, intent).setup().get();
        // Loading is asynchronous; the adapter fills later.
        waitFor(() -> activity.mPicSewAdapter.getItemCount() == 3);
        return activity;
    }

    /**
     * Samples the horizontal middle of row y, away from any side border.
     */
    private static int colorAt(Bitmap bitmap, int y) {
        return bitmap.getPixel(bitmap.getWidth() / 2, y);
    }

    @Test
    public void stitchesThePhotosInTheOrderShownAfterAMoveAndACrop() throws Exception {
        PicsewActivity activity = open();
        assertEquals("3 photos", ((TextView) activity.findViewById(R.id.title_btn)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Lays out the list so that the view holders used below exist.
        shadowOf(Looper.getMainLooper()).idle();

        // A drag moves the square photo (second) to the top.
        PicSewTouchCallback callback = new PicSewTouchCallback(activity.mPicSewAdapter);
        // Calls the drag callback's move directly, from position 1 to position 0, as a drag would.
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        assertEquals(photos.get(1).getPath(), activity.mPicSewAdapter.getPhotos().get(0).getPath());

        // The edit menu of the last photo crops it; the 100x150 crop comes back and replaces it.
        list.scrollToPosition(2);
        // Scrolls to the last row and lays it out, so its holder exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a row opens its edit menu.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap crop = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.YELLOW);
        File cropFile = EditorTestPhotos.write(crop, "IMG_crop.png");
        activity.findViewById(R.id.pic_sew_crop).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prisario.camera.activity.CropActivity", started.getComponent().getClassName());
        // The crop request names the blue photo, which is still last because the move only swapped
        // the first two.
        assertEquals(photos.get(2).getPath(), started.getStringExtra("CROP_PATH"));
        Intent result = new Intent().putExtra("CROP_PATH", cropFile.getAbsolutePath())
                .putExtra("CROP_BITMAP_SIZE", new Rect(0, 0, 100, 150));
        // Answers the crop as the crop screen would: the new file and its 100x150 size.
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, result);
        PicSewPhoto last = activity.mPicSewAdapter.getPhotos().get(2);
        assertEquals(cropFile.getAbsolutePath(), last.getPath());
        // The replaced entry takes the crop's height, so the stitch uses 2:3, not the blue photo's
        // 1:3.
        assertEquals(150, last.getResHeight());

        activity.findViewById(R.id.save_btn).performClick();
        Bitmap saved = savedImage(activity);
        // Width 1080: the square 1080, the 2:1 photo 540, the 2:3 crop 1620.
        int width = CameraSettings.getInstance().getSaveWidth();
        // Every band is scaled to the save width.
        assertEquals(width, saved.getWidth());
        assertEquals(width + width / 2 + width * 3 / 2, saved.getHeight());
        // With W = 1080 the bands in stitch order are green 0 to 1080, red 1080 to 1620 and yellow
        // 1620 to 3240; each check samples a band's middle, at 540, 1350 and 2430.
        assertTrue(Color.green(colorAt(saved, width / 2)) > 200 && Color.red(colorAt(saved, width / 2)) < 60);
        assertTrue(Color.red(colorAt(saved, width + width / 4)) > 200 && Color.green(colorAt(saved, width + width / 4)) < 60);
        int y = width + width / 2 + width * 3 / 4;
        assertTrue(Color.red(colorAt(saved, y)) > 200 && Color.green(colorAt(saved, y)) > 200);
    }

    @Test
    public void aBorderFramesEachPhotoAndAddsItsWidthOnceMoreThanThePhotos() throws Exception {
        PicsewActivity activity = open();
        // Opens the border panel; the second colour in its list is white.
        activity.findViewById(R.id.border).performClick();
        ViewGroup colors = activity.findViewById(R.id.border_color_list);
        colors.getChildAt(1).performClick(); // white
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int width = CameraSettings.getInstance().getSaveWidth();
        // The adapter's border width is in list pixels, so it is scaled here to the save width.
        int border = activity.mPicSewAdapter.getBorderWidth() * width / list.getWidth();
        assertTrue(border > 0);

        activity.findViewById(R.id.save_btn).performClick();
        Bitmap saved = savedImage(activity);
        // The photo width left inside the left and right borders.
        int inner = width - 2 * border;
        // The photos keep their first order here: red is half the inner width tall, green is
        // square, blue is three times as tall. Four borders lie above, between and below the three
        // photos.
        assertEquals(4 * border + inner * 100 / 200 + inner + inner * 300 / 100, saved.getHeight());
        // The middle of the left border, then the middle of the top border.
        assertEquals(Color.WHITE, saved.getPixel(border / 2, saved.getHeight() / 2));
        assertEquals(Color.WHITE, saved.getPixel(width / 2, border / 2));
        // The red band starts under the top border, so its middle is at border + inner/4.
        assertTrue(Color.red(colorAt(saved, border + inner / 4)) > 200 && Color.green(colorAt(saved, border + inner / 4)) < 60);
    }

    @Test
    public void anUnreadablePictureIsLeftOutOfTheStitch() throws Exception {
        // A file with a picture name but text content, placed next to the other photos.
        File bad = new File(new File(photos.get(0).getPath()).getParentFile(), "IMG_not_a_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes());
        }
        // Inserted second, with its size given as -1 x -1.
        photos.add(1, new Photo(bad.getAbsolutePath(), -1, -1));
        Intent intent = new Intent().putParcelableArrayListExtra("PHOTO_DATUM", photos);
        PicsewActivity activity = Robolectric.buildActivity(PicsewActivity.class, intent).setup().get();
        // The screen still lists all four entries; only the stitch leaves the bad one out.
        waitFor(() -> activity.mPicSewAdapter.getItemCount() == 4);

        activity.findViewById(R.id.save_btn).performClick();
        Bitmap saved = savedImage(activity);
        int width = CameraSettings.getInstance().getSaveWidth();
        // At W = 1080 this is red 540, green 1080 and blue 3240, 4860 in all, with no band for the
        // bad file.
        assertEquals(width / 2 + width + width * 3, saved.getHeight());
        // y = W is the middle of the green band, which sits right under red.
        assertTrue(Color.green(colorAt(saved, width / 2 + width / 2)) > 200);
    }

    // Without the mend coming back from the saved photo's detail screen (RESULT_CANCELED) set the
    // unsaved flag again, so Back asked to save the stitch just saved.
    @Test
    public void backAfterASaveAndReturningFromTheSavedPhotoLeavesWithoutAsking() throws Exception {
        // Saves at once, with no changes made.
        PicsewActivity activity = open();
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen answers canceled, with the saved image's URI.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, new Intent().setData(detail.getData()));
        // Idling lets the result handling run before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The image the save opened in the detail screen, read through the media store. */
    private static Bitmap savedImage(PicsewActivity activity) throws Exception {
        // Waits until the save starts the detail screen, then takes that intent out of the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Maps the intent's URI to its file path through the provider, then decodes that file.
        try (Cursor cursor = activity.getContentResolver().query(detail.getData(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return BitmapFactory.decodeFile(cursor.getString(0));
        }
    }
}
