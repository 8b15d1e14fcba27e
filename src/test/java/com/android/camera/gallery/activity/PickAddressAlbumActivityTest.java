/*
 * Runs the pick-by-place flow end to end: a GET_CONTENT picker starts the places screen for a
 * result, and that screen answers with one photo. Two JPEGs are written, and only one carries GPS
 * tags. The places screen's background load is captured instead of run, so the test can give the
 * shadow geocoder its answer first and then run the load on its own thread. The places screen's
 * result is then fed back to the picker, which must finish with the photo's media store Uri.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.prisario.camera.gallery.util.thread.ThreadPools;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks for an image; the user picks it by place: Places, Paris, the photo taken there. */
@RunWith(RobolectricTestRunner.class)
public class PickAddressAlbumActivityTest {
    /**
     * The located photo, used at the end to look up the media id the answer should carry.
     */
    private File paris;
    /**
     * Holds the jobs the places screen hands to its executor, in order, until the test runs them
     * itself.
     */
    private final List<Runnable> loads = new ArrayList<>();

    /**
     * Writes an 8x8 JPEG and, when located is true, adds EXIF latitude and longitude. Files
     * without these tags have no place.
     */
    private static File photo(File dir, String name, boolean located) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (located) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Any coordinates will do, because the shadow geocoder returns the address set in the
            // test whatever they are.
            exif.setLatLong(48.8566, 2.3522);
            exif.saveAttributes();
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        paris = photo(dir, "paris.jpg", true);
        photo(dir, "home.jpg", false);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The executor is static, so tearDown must put the background executor back, or later
        // tests would only queue their loads.
        PickAddressAlbumActivity.executor = loads::add;
    }

    @After
    public void tearDown() {
        PickAddressAlbumActivity.executor = ThreadPools.getBackgroundExecutor();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.GalleryTheme);
        return controller.setup().get();
    }

    /**
     * The raw ints act as MeasureSpecs whose mode bits are zero, meaning UNSPECIFIED with sizes
     * 1080 and 1920. Layout then binds child views, and without it
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layout(RecyclerView view) {
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void pickByPlaceAnswersWithThePhotoOfThatPlace() throws Exception {
        PickImageActivity pick = start(PickImageActivity.class,
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        pick.findViewById(R.id.pick_image_places).performClick();
        // The picker starts the places screen for a result. That same intent launches the places
        // screen and is later passed to receiveResult, so the picker matches the answer to its
        // request.
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;

        PickAddressAlbumActivity places = start(PickAddressAlbumActivity.class, request);
        Address address = new Address(Locale.US);
        address.setLocality("Paris");
        shadowOf(places.geocoder).setFromLocation(Collections.singletonList(address));
        // Runs the first queued load now that the geocoder answer is set, then idles the main
        // looper to deliver whatever the load posted back.
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the photo with a location has a place.
        assertEquals(1, places.mPlaceAdapter.getItemCount());
        layout(places.mPlaceList);
        TextView row = (TextView) places.mPlaceList.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the locality and its photo count: one, since home.jpg has no location.
        assertEquals("Paris (1)", row.getText().toString());
        row.performClick();
        // The day header and the photo
        assertEquals(2, places.mPhotoAdapter.getItemCount());
        layout(places.mPhotoList);
        // Position 1 is the photo, because position 0 is the day header.
        places.mPhotoList.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        Intent answer = shadowOf(places).getResultIntent();
        // Hands the places screen's result to the picker, as the system would when that screen
        // finishes.
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, answer);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The expected Uri appends the id that AlbumManager holds for paris.jpg's path to the
        // external images content Uri.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                AlbumManager.getInstance().getImageEntity(paris.getPath()).getId()), shadowOf(pick).getResultIntent().getData());
    }
}
