/*
 * Checks that the search screen filters photos by file name and album name. It writes three PNGs
 * into two DCIM albums, each with its own modification time. It registers the test media store
 * provider and types three queries into the search field. After each query, waitFor polls the main
 * looper until the adapter's photo count matches: two for SUNSET, one for pets, and none for zebra
 * with the empty note shown.
 */
package com.android.camera.gallery.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.PictureAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen over three photos: two named sunset in Trip, one cat in Pets. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static void photo(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sets a distinct modification time in milliseconds since the epoch, decreasing from
        // Sunset1.png to cat.png.
        file.setLastModified(time);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round so posted
     * results are applied. The final assert fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void typingANameShowsOnlyTheMatchingPhotos() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The capital S in Sunset1 and the lower-case s in sunset2 make the upper-case query below
        // test case-insensitive matching.
        photo(new File(dcim, "Trip"), "Sunset1.png", 3_000_000_000L);
        photo(new File(dcim, "Trip"), "sunset2.png", 2_000_000_000L);
        photo(new File(dcim, "Pets"), "cat.png", 1_000_000_000L);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class);
        controller.get().setTheme(R.style.GalleryTheme);
        SearchActivity activity = controller.setup().get();
        EditText edit = activity.findViewById(R.id.search_edit);
        PictureAdapter adapter = (PictureAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();

        // File names match ignoring case.
        edit.setText("SUNSET");
        waitFor(() -> adapter.getChildItemCount() == 2);
        // Grouped by date: one header row per group before its photos.
        assertEquals(2 + adapter.getGroupCount(), adapter.getItemCount());

        // An album name matches its photos.
        edit.setText("pets");
        waitFor(() -> adapter.getChildItemCount() == 1);

        // No match: empty list and the empty note.
        edit.setText("zebra");
        waitFor(() -> adapter.getChildItemCount() == 0);
        // Zero matches must also show the empty note, not just an empty list.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.search_empty).getVisibility());
    }
}
