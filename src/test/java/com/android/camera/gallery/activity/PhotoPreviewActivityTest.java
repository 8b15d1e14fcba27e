/*
 * Drives PhotoPreviewActivity through swiping, double-tap zoom, taps that hide and show the bars,
 * rotation, the details button, the picture-time label and the slide show. It also opens the
 * preview from a tap in GalleryMainActivity. threePhotos and launch are package-visible and shared
 * with DetailActivityTest. tearDown puts back slideTime, auto play and the time label. Two polling
 * helpers differ: waitFor sleeps in real time for work on other threads, while idleUntil only
 * advances the main looper's clock.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.adapter.ImageViewHolder;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.view.subscaleview.ScaleImageView;
import com.prisario.camera.gallery.module.slide.custom.SlideView;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo preview and its slide show over photos put into the emulated storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewActivityTest {

    @After
    public void tearDown() {
        // 3 matches the default that CameraAppTest sees before any preference is written.
        GalleryConfig.slideTime = 3;
        GalleryConfig.isAutoPlaySlide = false;
        GalleryConfig.isShowPicTime = false;
    }

    /** Three photos in DCIM/Camera, larger than the screen so they zoom; the list newest first. */
    static List<ImageEntity> threePhotos() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // IMG_i is dated i minutes before the base time. So IMG_0 is newest, and the returned
            // list reads IMG_0, IMG_1, IMG_2.
            file.setLastModified(1_600_000_000_000L - i * 60_000L);
        }
        // The provider is registered after the files are written, and the photos are then read
        // back through AlbumManager.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return AlbumManager.getInstance().getAllImages();
    }

    /** Starts the screen the way the gallery opens it: {@code open} runs on the opening activity. */
    static PhotoPreviewActivity launch(java.util.function.Consumer<Activity> open) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        open.accept(opener);
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // here and replayed.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, intent);
        // The theme is set before setup so that onCreate inflates the layout with it.
        controller.get().setTheme(R.style.PreviewTheme);
        return controller.setup().get();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Runs at most 200 rounds of a real 20 ms sleep plus a main-looper idle, about four
        // seconds in all. After that, the condition must hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, long downTime, long time, int action) {
        // The event is a single pointer at the view's center. recycle returns it to the pool once
        // it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipesThroughTheListZoomsAndHidesTheBarsOnATap() throws Exception {
        List<ImageEntity> photos = threePhotos();
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 0, null));
        // Page info is one-based, so index 0 shows 1/3.
        assertEquals("1/3", text(activity, R.id.preview_page_info));
        assertEquals("IMG_0.jpg", text(activity, R.id.preview_title));

        ((ViewPager) activity.findViewById(R.id.preview_pager)).setCurrentItem(1);
        // Idling lets the pager's page change update the title and counter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", text(activity, R.id.preview_page_info));
        assertEquals("IMG_1.jpg", text(activity, R.id.preview_title));

        // A double tap zooms the picture in (to its pixels' own size) over 500 ms.
        ImageViewHolder page = activity.currentPage();
        ScaleImageView image = page.imageView;
        // waitFor keeps idling until the page has a picture to scale.
        waitFor(image::hasImage);
        // This is an off-screen canvas of the view's size. The scale is read only after a draw
        // into it, both before the taps and after the animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        float fitted = image.getScale();
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each 50 ms long, form the double tap.
        touch(image, t, t, MotionEvent.ACTION_DOWN);
        touch(image, t, t + 50, MotionEvent.ACTION_UP);
        touch(image, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(image, t + 150, t + 200, MotionEvent.ACTION_UP);
        // Waits in real time past the 500 ms that the zoom takes.
        Thread.sleep(600);
        image.draw(canvas);
        assertTrue(image.getScale() > fitted * 2);
        // The double tap zoomed the picture without toggling the bars.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_top_layout).getVisibility());

        image.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.preview_top_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.preview_bottom_layout).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_bottom_layout).getVisibility());
    }

    @Test
    public void aTapOnAPhotoOfTheGalleryOpensThePreviewThere() throws Exception {
        threePhotos();
        ActivityController<GalleryMainActivity> home = Robolectric.buildActivity(GalleryMainActivity.class);
        home.get().setTheme(R.style.GalleryTheme);
        GalleryMainActivity gallery = home.setup().get();
        RecyclerView list = gallery.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        // Rows exist only once loading has filled the adapter and the list has laid out its
        // children.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // Row 0 is the day's header, rows 1 to 3 its photos, newest first.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The gallery's tap records an intent, and the preview is built from it the same way
        // launch does.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, intent);
        controller.get().setTheme(R.style.PreviewTheme);
        PhotoPreviewActivity activity = controller.setup().get();
        // Position 2 is IMG_1, the second photo, so the preview opens on page 2 of 3.
        assertEquals("2/3", text(activity, R.id.preview_page_info));
        assertEquals("IMG_1.jpg", text(activity, R.id.preview_title));
    }

    @Test
    public void rotateTurnsThePictureAndItsFile() throws Exception {
        List<ImageEntity> photos = threePhotos();
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 0, null));
        ScaleImageView image = activity.currentPage().imageView;
        waitFor(image::hasImage);

        activity.onMenuItemClick(PopupMenuItem.create(R.string.preview_rotate), null);
        // Half a second of main-looper time lets the rotation finish before the applied
        // orientation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(90, image.getAppliedOrientation());
        // The file's tag is polled, because the file may get its tag later than the view turns.
        waitFor(() -> exifOrientation(photos.get(0)) == ExifInterface.ORIENTATION_ROTATE_90);
    }

    /**
     * Returns 0 when the tag is absent and -1 when the file can't be read. Neither value ends the
     * wait above.
     */
    private static int exifOrientation(ImageEntity image) {
        try {
            return new ExifInterface(image.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    @Test
    public void barsHideByThemselvesAndDetailsShowTheShownPicture() throws Exception {
        List<ImageEntity> photos = threePhotos();
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 2, null));
        assertEquals("3/3", text(activity, R.id.preview_page_info));
        // Idling for HIDE_DELAY lets the delayed hide run without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PhotoPreviewActivity.HIDE_DELAY));
        assertEquals(View.GONE, activity.findViewById(R.id.preview_top_layout).getVisibility());

        activity.findViewById(R.id.preview_detail).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the shown page's photo, IMG_2 at index 2.
        assertEquals(photos.get(2).getPath(), details.getStringExtra(DetailActivity.EXTRA_PATH));
    }

    /** Lets time pass in frames until {@code done}; at most 10 s. */
    private static void idleUntil(BooleanSupplier done) {
        // Unlike waitFor, there is no real sleep here. Each round advances the main looper's clock
        // by 20 ms, so time-driven animations and delays progress.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsThePicturesTimeWhereTheSettingsAsk() throws Exception {
        List<ImageEntity> photos = threePhotos();
        // The label is turned on before launch, and tearDown turns it off again.
        GalleryConfig.isShowPicTime = true;
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 0, null));

        TextView info = activity.findViewById(R.id.preview_pic_info);
        // The label uses the photo's date taken, in the device's date format and time format
        // joined by a space.
        Date date = new Date(photos.get(0).getDateTaken());
        assertEquals(DateFormat.getDateFormat(activity).format(date) + " " + DateFormat.getTimeFormat(activity).format(date),
                info.getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void slideShowAdvancesAfterSlideTime() throws Exception {
        List<ImageEntity> photos = threePhotos();
        // Two seconds per slide; tearDown restores 3.
        GalleryConfig.slideTime = 2;
        // Frames (and so the slide's animations) run only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openSlideActivity(opener, photos, null));
        SlideView slide = activity.findViewById(R.id.preview_slide_view);
        idleUntil(slide::isSliding);
        // The slide's clock starts once the view reports that it is sliding.
        long start = SystemClock.uptimeMillis();
        assertEquals(View.GONE, activity.findViewById(R.id.preview_top_layout).getVisibility());

        // The slide's views: the first photo in front, the next one coming in over slideTime;
        // then the first one goes to the back.
        View first = slide.getChildAt(0);
        View second = slide.getChildAt(1);
        // first's alpha reaching 0 marks the advance. It must come between 2000 and 2500 ms:
        // slideTime plus room for the 20 ms frame steps.
        idleUntil(() -> first.getAlpha() == 0f);
        long advanced = SystemClock.uptimeMillis() - start;
        assertTrue(advanced >= 2000 && advanced < 2500);
        // By then the second photo is fully shown.
        assertEquals(1f, second.getAlpha(), 0f);

        // Back ends the show on the pager's page of the photo it showed.
        activity.onBackPressed();
        assertFalse(slide.isSliding());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, slide.getVisibility());
    }

    @Test
    public void backBeforeTheFirstTransitionStaysOnTheFirstPhoto() throws Exception {
        List<ImageEntity> photos = threePhotos();
        ShadowChoreographer.setPaused(true);
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openSlideActivity(opener, photos, null));
        SlideView slide = activity.findViewById(R.id.preview_slide_view);
        idleUntil(slide::isSliding);
        activity.onBackPressed();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.preview_pager)).getCurrentItem());
    }

    @Test
    public void slideShowStartsByItselfWhenAutoPlayIsOn() throws Exception {
        List<ImageEntity> photos = threePhotos();
        GalleryConfig.isAutoPlaySlide = true;
        // Auto play waits autoSlideTime seconds, so the show is not yet sliding after 7 seconds
        // but is sliding after 8.
        GalleryConfig.autoSlideTime = 8;
        PhotoPreviewActivity activity = launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 0, null));
        SlideView slide = activity.findViewById(R.id.preview_slide_view);
        // This is seven seconds of looper time, one short of autoSlideTime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(slide.isSliding());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(slide.isSliding());
    }
}
