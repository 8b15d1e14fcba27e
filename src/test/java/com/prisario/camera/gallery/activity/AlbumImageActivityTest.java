/*
 * Tests the single-album screen against the emulated storage. It writes two PNGs into DCIM/Zoo and
 * one into Pictures/Beach, then installs the media store provider so that AlbumManager can list
 * albums. It finds the Zoo group and builds AlbumImageActivity from the intent that openAlbum
 * starts. The test waits for the picture adapter to load, checks the title and count, enters
 * select mode through the menu handler, selects all, and leaves select mode with back.
 */
package com.prisario.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One album's screen, opened for the Zoo folder while Beach holds another photo. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageActivityTest {

    /**
     * Writes a 16 x 16 PNG and sets its modified time, giving each photo its own timestamp.
     */
    private static void photo(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    private static AlbumImageActivity openZoo() throws Exception {
        File zoo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        photo(zoo, "z1.png", 3_000_000_000L);
        photo(zoo, "z2.png", 2_000_000_000L);
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach"),
                "b1.png", 1_000_000_000L);
        // The provider is installed after the files are written and before AlbumManager is asked
        // for albums.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        GroupEntity album = null;
        // Keeps the last group named Zoo. If no group has that name, album stays null.
        for (GroupEntity group : AlbumManager.getInstance().getAlbums()) {
            if (group.getName().equals("Zoo")) {
                album = group;
            }
        }
        Activity caller = Robolectric.setupActivity(Activity.class);
        AlbumImageActivity.openAlbum(caller, album);
        // The intent that openAlbum started from caller is recorded by Robolectric. It is then
        // used to build the real screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<AlbumImageActivity> controller = Robolectric.buildActivity(AlbumImageActivity.class, intent);
        // The theme is set on the built but not yet created activity, so it is in place before
        // setup inflates the layout.
        controller.get().setTheme(R.style.GalleryTheme);
        return controller.setup().get();
    }

    /**
     * Up to 500 polls 10 ms apart, about 5 s in all, idling the main looper each round so the
     * adapter's load can arrive.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheAlbumsPhotosAndSelectsThem() throws Exception {
        AlbumImageActivity activity = openZoo();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        PictureAdapter adapter = (PictureAdapter) list.getAdapter();
        waitFor(() -> adapter.getChildItemCount() > 0);

        // Only Zoo's two photos, under one date header.
        assertEquals(2, adapter.getChildItemCount());
        assertEquals("Zoo", ((TextView) activity.findViewById(R.id.photo_name)).getText().toString());
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.pic_count)).getText().toString());

        // The Select menu entry is passed straight to the click handler, with the list as the view
        // argument.
        activity.onMenuItemClick(PopupMenuItem.create(R.string.select), list);
        ViewFlipper title = activity.findViewById(R.id.title_switcher);
        // Child 1 of the title flipper is the selection bar; child 0 is the normal title.
        assertEquals(1, title.getDisplayedChild());
        activity.findViewById(R.id.select_all).performClick();
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.select_count)).getText().toString());

        // Back while selecting must leave select mode and return the title to child 0.
        activity.onBackPressed();
        assertFalse(adapter.getSelectionManager().isSelectionMode());
        assertEquals(0, title.getDisplayedChild());
    }
}
