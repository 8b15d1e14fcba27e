/*
 * Checks that multi-select returns the checked photos. setUp writes one PNG in DCIM/Camera and
 * three in Pictures/Trip, and registers the test media store. It also makes SelectActivity's
 * static executor run jobs at once on the calling thread, so the activity's loads have finished
 * when setup returns. The test opens the Trip album, checks the two photos listed in trip, presses
 * done, and compares the returned path list with what it clicked.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Photos in two albums: the albums show, one is chosen, two photos checked, done returns those two. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    /**
     * Absolute paths of b.png and c.png, the two Trip photos the test checks. d.png stays
     * unchecked.
     */
    private final List<String> trip = new ArrayList<>();

    /**
     * Writes an 8x8 PNG, creating the folder first, and returns the file's absolute path for
     * comparison with the adapter's paths.
     */
    private static String photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Before
    public void setUp() throws Exception {
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), "a.png");
        File tripDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
        trip.add(photo(tripDir, "b.png"));
        trip.add(photo(tripDir, "c.png"));
        photo(tripDir, "d.png");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Runs every submitted job at once on the calling thread, so no looper idling or polling
        // is needed after setup.
        SelectActivity.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        // The executor is static and shared, so the real one must be restored or later tests would
        // load synchronously.
        SelectActivity.executor = com.prisario.camera.gallery.util.thread.ThreadPools.getExecutor();
    }

    private static void layout(RecyclerView view) {
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void chooseAlbumCheckTwoPhotosDoneReturnsThem() {
        ActivityController<SelectActivity> controller = Robolectric.buildActivity(SelectActivity.class);
        controller.get().setTheme(R.style.GalleryTheme);
        SelectActivity activity = controller.setup().get();

        assertEquals(2, activity.mAlbumImageAdapger.getItemCount());
        // Album order is not fixed by the test, so the Trip row is found by name. With two albums,
        // it is row 1 whenever row 0 is not Trip.
        int tripRow = activity.mAlbumImageAdapger.albums.get(0).getName().equals("Trip") ? 0 : 1;
        layout(activity.albumRecyclerview);
        activity.albumRecyclerview.findViewHolderForAdapterPosition(tripRow).itemView.performClick();

        // One day header and the album's three photos
        assertEquals(4, activity.mPhotoAdapter.getItemCount());
        layout(activity.photoRecyclerview);
        List<String> expected = new ArrayList<>();
        for (int pos = 1; pos <= 3; pos++) {
            // Adapter position pos shows image pos − 1, because position 0 is the header.
            String path = activity.mPhotoAdapter.getAllImages().get(pos - 1).getPath();
            if (trip.contains(path)) {
                // Only photos listed in trip are clicked, so d.png stays unchecked and expected
                // ends with two paths.
                activity.photoRecyclerview.findViewHolderForAdapterPosition(pos).itemView.performClick();
                expected.add(path);
            }
        }
        activity.findViewById(R.id.select_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The copy is sorted along with expected, because the returned order need not match the
        // click order.
        List<String> paths = new ArrayList<>(result.getStringArrayListExtra(SelectActivity.EXTRA_PATHS));
        Collections.sort(paths);
        Collections.sort(expected);
        assertEquals(2, paths.size());
        assertEquals(expected, paths);
    }
}
