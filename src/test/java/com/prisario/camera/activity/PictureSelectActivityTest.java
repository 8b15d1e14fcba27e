/*
 * Drives the photo picker from a minimal caller activity over four 30x20 PNGs written into a DCIM
 * folder. Each test starts the picker the way one app entry point does, takes the intent the
 * caller started, builds the picker from it, and waits until the grid lists the photos and has
 * been laid out. Taps on grid cells then select photos. The test checks what the picker does next:
 * start the grid collage with them, return one picked photo to the caller, or write a slide-show
 * video that the media store lists with a given duration and sample count.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.util.CameraSettings;
import com.prisario.base.BaseActivity;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.gallery.util.GalleryActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import host.DeviceEncoder;
import host.DeviceMediaScanner;
import host.DeviceMp4;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picker over four photos: for the grid collage, for a video, and picking one for a caller. */
@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

    /** A screen that opens the picker. */
    public static class Caller extends BaseActivity {
        /**
         * The caller has no behaviour of its own; tests only read the intents it starts.
         */
        @Override
        protected void beforeSuperOnCreate(Bundle savedInstanceState) {
            setTheme(R.style.GalleryTheme);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.recycler_view;
        }

        /**
         * There are no views to bind.
         */
        @Override
        protected void bindView(View view, Bundle savedInstanceState) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The photos go into DCIM/Trip, the folder the pick test checks the returned path against.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trip");
        dir.mkdirs();
        for (int i = 0; i < 4; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
                // 30x20 PNGs; 30 is the width the picked Photo has to report.
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The picker's queries and the video checks go through this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds: sleeping lets background work go on, and
     * idling runs what that work posted to the main thread. The last assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The picker as the caller's intent starts it, with its photo grid loaded and laid out. */
    private static PictureSelectActivity open(Intent intent) throws Exception {
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.select_pager).findViewById(R.id.recycler_view);
        // At least 4 rather than exactly 4, because one test inserts a fifth entry.
        waitFor(() -> grid.getAdapter().getItemCount() >= 4);
        // Lays out the grid at a phone-sized area, so view holders exist for the cells clicked
        // below.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return picker;
    }

    @Test
    public void gridCollageStartsWithTheThreeSelectedPhotos() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        // Starts the picker for the grid collage; the caller's shadow records that intent.
        PictureSelectActivity.openActivity(caller, PictureSelectActivity.GRID_COLLAGE_ID, false);
        PictureSelectActivity picker = open(shadowOf(caller).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.select_pager).findViewById(R.id.recycler_view);
        for (int i = 0; i < 3; i++) {
            // Each tap on a cell adds its photo to the selection.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The strip of selected photos shows all three.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.select_image_list)).getAdapter().getItemCount());
        picker.findViewById(R.id.select_btn_next).performClick();

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.prisario.camera.activity.GridCollageActivity", started.getComponent().getClassName());
        // The collage receives exactly the selected photos, as Photo parcelables.
        List<Photo> photos = started.getParcelableArrayListExtra(PictureSelectActivity.PHOTO_DATUM);
        assertEquals(3, photos.size());
        assertTrue(new File(photos.get(0).getPath()).exists());
    }

    @Test
    public void selectOneAnswersThePickedPhoto() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        // Starts the picker to pick a single photo for the caller.
        ActivityLauncher.pickPhoto(caller, 7);
        PictureSelectActivity picker = open(shadowOf(caller).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.select_pager).findViewById(R.id.recycler_view);
        // One tap is enough: the picker answers at once and finishes.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Photo photo = shadow.getResultIntent().getParcelableExtra(PictureSelectActivity.PHOTO_DATUM);
        assertTrue(photo.getPath().startsWith(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trip").getPath()));
        // 30 is the width of the PNGs written in setUp.
        assertEquals(30, photo.getResWidth());
    }

    @Test
    @Config(shadows = {DeviceEncoder.class, DeviceMp4.Muxer.class, DeviceMp4.Extractor.class,
            DeviceMp4.Retriever.class, DeviceMediaScanner.class})
    public void createVideoWritesASlideShowOfThePickedPhotos() throws Exception {
        // Each picture is shown for slideTime seconds. This is static state, so every video test
        // sets its own value.
        GalleryConfig.slideTime = 2;
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        GalleryActions.createVideo(caller);
        PictureSelectActivity picker = open(shadowOf(caller).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.select_pager).findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Starts the video; the picker finishes once the video is written.
        picker.findViewById(R.id.select_btn_next).performClick();
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        String path;
        try (Cursor cursor = picker.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            path = cursor.getString(0);
            // Two pictures at 2 s each give 4000 ms.
            assertEquals(4000, cursor.getLong(1));
        }
        assertEquals(CameraSettings.getInstance().getSaveDirectory(), new File(path).getParentFile());
        // The file name is VID_ followed by an eight-digit and a six-digit number.
        assertTrue(new File(path).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        // After selectTrack the extractor already sits on the first sample, so samples starts at
        // 1; advance returns false once it is past the last sample.
        extractor.selectTrack(0);
        int samples = 1;
        while (extractor.advance()) {
            samples++;
        }
        // The track holds four samples for the two pictures.
        assertEquals(4, samples);
    }

    @Test
    @Config(shadows = {DeviceEncoder.class, DeviceMp4.Muxer.class, DeviceMp4.Extractor.class,
            DeviceMp4.Retriever.class, DeviceMediaScanner.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createVideoLeavesAnUnreadablePictureOut() throws Exception {
        GalleryConfig.slideTime = 1;
        File bad = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Trip/bad.png");
        // Text written under a PNG name.
        Files.write(bad.toPath(), "no picture".getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, bad.getPath());
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        // Inserting its row makes the picker list the file as a fifth entry.
        caller.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        GalleryActions.createVideo(caller);
        PictureSelectActivity picker = open(shadowOf(caller).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.select_pager).findViewById(R.id.recycler_view);
        for (int i = 0; i < 5; i++) {
            // Picks all five cells, the bad one included.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        picker.findViewById(R.id.select_btn_next).performClick();
        waitFor(picker::isFinishing);
        try (Cursor cursor = picker.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DURATION}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Four readable pictures at 1 s each give 4000 ms, so the bad one added no time.
            assertEquals(4000, cursor.getLong(0));
        }
    }
}
