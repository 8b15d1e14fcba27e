/*
 * Checks the image picker that answers GET_CONTENT from other apps. setUp writes one PNG into
 * DCIM/Camera and registers the test media store provider. The open helper starts the picker and
 * polls the main looper until its list no longer scrolls to the bottom. The tests check that the
 * intent resolves here, that a tap on a photo returns its content Uri, and that a tap on the
 * fast-scroll thumb does not pick the photo beneath it.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import device.media.MediaStoreProvider;
import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks for an image: the photos show, a tap answers with the photo's content Uri. */
@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /**
     * The PNG written in setUp. Its path is used to look up the media id the picker should return.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        photo = new File(dir, "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static Intent getContent() {
        // CATEGORY_OPENABLE matches what document-picking callers send, so both resolution and
        // launch use the same intent.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** Starts the picker for GET_CONTENT and waits until its list has scrolled to the end. */
    private static ActivityController<PickImageActivity> open() throws Exception {
        ActivityController<PickImageActivity> controller = Robolectric.buildActivity(PickImageActivity.class, getContent());
        controller.get().setTheme(R.style.GalleryTheme);
        PickImageActivity activity = controller.setup().get();
        // Polls at most 500 times with a 10 ms sleep, about five seconds, idling the looper each
        // time. It returns even if the flag is still set, and the tests' later assertions then
        // catch that.
        for (int i = 0; i < 500 && activity.isScrollToBottom; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Test
    public void getContentResolvesHere() {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(getContent(), 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : found) {
            names.add(info.activityInfo.name);
        }
        // Contains rather than equals, because other activities may also match GET_CONTENT for
        // images. The message lists every match.
        assertTrue(names.toString(), names.contains(PickImageActivity.class.getName()));
    }

    @Test
    public void tapOnPhotoReturnsItsContentUri() throws Exception {
        ActivityController<PickImageActivity> controller = open();
        PickImageActivity activity = controller.get();
        // One day header and the photo
        assertEquals(2, activity.mAdapter.getItemCount());
        activity.mRecyclerView.measure(1080, 1920);
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        ImageEntity entity = AlbumManager.getInstance().getImageEntity(photo.getPath());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The answer is the external images content Uri with the photo's media id appended, not a
        // file Uri.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entity.getId()),
                shadowOf(activity).getResultIntent().getData());
        // Takes the activity through the rest of its lifecycle so nothing it started outlives the
        // test.
        controller.pause().stop().destroy();
    }

    // Without the mend a tap on the scroll thumb went on to the photo under it, which answered the pick.
    @Test
    public void aTapOnTheScrollThumbDoesNotPickThePhotoUnderIt() throws Exception {
        File dir = photo.getParentFile();
        // 80 more photos make the list several screens tall, so it can scroll and show a thumb.
        for (int i = 0; i < 80; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "many" + i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // setUp registered the provider before these files existed, so it is registered again
        // after they are written.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<PickImageActivity> controller = open();
        PickImageActivity activity = controller.get();
        GalleryRecyclerView list = activity.mRecyclerView;
        int width = list.getWidth();
        int height = list.getHeight();
        // The content must be more than twice the view height so the five scroll steps below stay
        // well inside the range.
        assertTrue(list.computeVerticalScrollRange() > 2 * height);
        // A fling's worth of scroll events brings the thumb up; drawing places it.
        for (int i = 0; i < 5; i++) {
            // Five steps of height/8 move the list by 5/8 of its height, for example 5 × 240 =
            // 1200 px when the height is 1920.
            list.scrollBy(0, height / 8);
        }
        // Drawing once lets the list place the thumb for the current offset before the touch
        // arrives.
        list.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        int thumbHeight = AppUtils.dpToPx(activity, 48);
        // Maps the scroll offset range 0..(range − height) onto thumb tops 0..(height −
        // thumbHeight). With height 1920, range 5760, offset 1200 and a 144 px thumb: 1200 × 1776
        // / 3840 = 555.
        float thumbTop = list.computeVerticalScrollOffset() * (height - thumbHeight)
                / (float) (list.computeVerticalScrollRange() - height);
        // Four pixels in from the right edge, inside the thumb's strip.
        float x = width - 4;
        float y = thumbTop + thumbHeight / 2f;
        // A photo row lies under the touch point, so a tap that passed through the thumb would
        // select it.
        assertNotNull(list.findChildViewUnder(x, y));

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart form a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The pick did not go through, so the activity is still running.
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
