/*
 * Drives the free style screen end to end under Robolectric with native graphics. Three solid red,
 * green and blue 300×200 photos are written to disk and passed in the intent extra the screen
 * reads its photos from. A drag, a rotate-handle drag, the 16:9 ratio, a palette colour and Save
 * are then applied in that order, each checked before the next. Every touch goes to the collage
 * parent, and the main looper is drained after it so the view's reaction can be asserted at once.
 * The save is checked through the media store provider registered at the start, which must hold a
 * PNG whose shape follows the chosen ratio.
 */
package com.prisario.camera.activity;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.entity.Photo;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import device.media.MediaStoreProvider;
import host.DeviceMediaScanner;
import photo.filter.selfie.beauty.camera.R;

/** Free style on three photos, as the picker starts it: move, rotate, ratio, background, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMediaScanner.class)
public class FreeStyleActivityTest {

    /**
     * Builds one single-pointer event whose down time and event time are both now, then idles the
     * main looper so anything the view posted in response runs before the caller asserts.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePhotosAreMovedRotatedFramedAndSaved() throws Exception {
        // Registers the in-memory MediaStoreProvider under the media store authority; the query
        // after the save reads from this same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ArrayList<Photo> photos = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // The Photo carries the file path and the same 300×200 size as the bitmap written to
            // it.
            photos.add(new Photo(EditorTestPhotos.write(bitmap, "free" + i + ".jpg").getPath(), 300, 200));
        }
        Intent intent = new Intent().putParcelableArrayListExtra("PHOTO_DATUM", photos);
        FreeStyleActivity activity = Robolectric.buildActivity(FreeStyleActivity.class, intent).setup().get();
        FreeStyleView canvas = activity.findViewById(R.id.freestyle_view);
        // The photos load asynchronously, so this polls until all three stickers are on the canvas
        // before any touch is sent.
        waitFor(() -> canvas.getPhotoStickers().size() == 3);

        // A drag moves the photo under the finger; its rotate handle turns it.
        View parent = activity.findViewById(R.id.collage_parent);
        PhotoSticker photo = canvas.getPhotoStickers().get(0);
        PointF c = photo.getMappedCenterPoint();
        // A plain drag from the sticker's centre by (+40, +30); the centre must follow it within 1
        // px.
        touch(parent, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(parent, MotionEvent.ACTION_MOVE, c.x + 40, c.y + 30);
        touch(parent, MotionEvent.ACTION_UP, c.x + 40, c.y + 30);
        assertEquals(c.x + 40, photo.getMappedCenterPoint().x, 1f);
        assertEquals(c.y + 30, photo.getMappedCenterPoint().y, 1f);
        float angle = photo.getCurrentAngle();
        // Bound points are x,y pairs, so p[6] and p[7] are the fourth corner, the one the down
        // event lands on as the rotate handle.
        float[] p = photo.getMappedBoundPoints();
        c = photo.getMappedCenterPoint();
        touch(parent, MotionEvent.ACTION_DOWN, p[6], p[7]);
        // The move target turns the vector from the centre to that corner by 90°, (dx, dy) to
        // (-dy, dx); for a corner at centre + (150, 100) the finger ends at centre + (-100, 150).
        touch(parent, MotionEvent.ACTION_MOVE, c.x - (p[7] - c.y), c.y + (p[6] - c.x));
        touch(parent, MotionEvent.ACTION_UP, c.x - (p[7] - c.y), c.y + (p[6] - c.x));
        // Only the size of the turn is checked, so the test holds whichever sign the angle
        // convention gives.
        assertEquals(90f, Math.abs(photo.getCurrentAngle() - angle), 1f);

        // Ratio 16:9 reshapes the canvas; a background colour fills it.
        activity.findViewById(R.id.ratio).performClick();
        activity.findViewById(R.id.ratio_16_9).performClick();
        // The ratio change reaches the parent's layout params only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup.LayoutParams lp = parent.getLayoutParams();
        assertEquals(16f / 9, lp.width / (float) lp.height, 0.02f);
        activity.findViewById(R.id.background).performClick();
        RecyclerView colorRow = activity.findViewById(R.id.freestyle_color_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The fourth colour in the row is tapped; the canvas must then report exactly that ARGB
        // value.
        colorRow.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(0xFFF44336, canvas.getBgColor());

        // The save ends by showing the saved image; the media store lists it.
        activity.findViewById(R.id.save_btn).performClick();
        // The save runs off the main thread and ends by starting a viewer activity, so a started
        // activity is taken as the end of the save.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String saved = null;
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{"%/IMG_%.png"}, null)) {
            if (cursor.moveToFirst()) {
                saved = cursor.getString(0);
            }
        }
        assertNotNull(saved);
        Bitmap image = BitmapFactory.decodeFile(saved);
        // The saved file must keep the 16:9 shape within the same 0.02 tolerance as the on-screen
        // parent.
        assertEquals(16f / 9, image.getWidth() / (float) image.getHeight(), 0.02f);
    }
}
