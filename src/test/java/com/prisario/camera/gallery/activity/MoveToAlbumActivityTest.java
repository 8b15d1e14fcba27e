/*
 * Checks moving and copying one photo between albums, end to end. setUp writes lion and bear into
 * DCIM/Zoo and sea into Pictures/Beach, then installs the media store provider. moveOrCopyLion
 * builds MoveToAlbumActivity from the intent that openMoveActivity starts, taps Beach in the album
 * list, confirms AddToDialog, and waits for the screen to finish with RESULT_OK. Each test then
 * waits for AlbumManager to report two photos in Beach before checking files on disk and album
 * counts. setUp must run first, because the lion field and the provider come from it.
 */
package com.prisario.camera.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.dialog.AddToDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Copying and moving a photo of the Zoo album into the Beach album. */
@RunWith(RobolectricTestRunner.class)
public class MoveToAlbumActivityTest {
    /**
     * Zoo and Beach folders and the file to move, set afresh by setUp for each test.
     */
    private File zoo;
    private File beach;
    private File lion;

    /**
     * Writes a 16 x 16 PNG and returns its File so that setUp can keep a handle on the lion.
     */
    private static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Up to 500 polls 10 ms apart, about 5 s in all, idling the main looper each round.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks up an album by name in AlbumManager's current list. It returns 0 when no album has
     * that name, so a vanished album reads as empty.
     */
    private static int count(String album) {
        for (GroupEntity group : AlbumManager.getInstance().getAlbums()) {
            if (group.getName().equals(album)) {
                return group.getCount();
            }
        }
        return 0;
    }

    @Before
    public void setUp() throws Exception {
        zoo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        beach = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach");
        lion = photo(zoo, "lion.png");
        photo(zoo, "bear.png");
        photo(beach, "sea.png");
        // Installed after all three files exist, so the first album query sees them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Opens the album choice for the lion as the gallery's menu does, picks Beach and confirms. */
    private MoveToAlbumActivity moveOrCopyLion(boolean copy) throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The image entity is fetched from AlbumManager by absolute path and passed to
        // openMoveActivity as a one-item list.
        ImageEntity image = AlbumManager.getInstance().getImageEntity(lion.getAbsolutePath());
        MoveToAlbumActivity.openMoveActivity(caller, List.of(image), copy);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<MoveToAlbumActivity> controller = Robolectric.buildActivity(MoveToAlbumActivity.class, intent);
        controller.get().setTheme(R.style.GalleryTheme);
        MoveToAlbumActivity activity = controller.setup().get();

        RecyclerView albums = activity.findViewById(R.id.move_album_list);
        // The new folder, then Beach (Zoo, which holds the lion, is left out).
        waitFor(() -> albums.getAdapter().getItemCount() == 2 && albums.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder row = albums.findViewHolderForAdapterPosition(1);
        assertEquals("Beach", ((TextView) row.itemView.findViewById(R.id.album_item_name)).getText().toString());
        row.itemView.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddToDialog);
        // A move opens with "delete the source files" checked.
        assertEquals(!copy, dialog.findViewById(R.id.delete_source).isSelected());
        // Confirming must make the activity finish with RESULT_OK; the next two lines wait for
        // that and check it.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void moveTakesThePhotoIntoTheOtherAlbum() throws Exception {
        moveOrCopyLion(false);
        // Beach reaches two photos only once the album list reflects the operation, so the counts
        // below are read after that.
        waitFor(() -> count("Beach") == 2);

        // A move removes the source file, leaves one photo in Zoo, and lets AlbumManager resolve
        // the new path to an entity carrying that same path.
        assertFalse(lion.exists());
        assertTrue(new File(beach, "lion.png").exists());
        assertEquals(1, count("Zoo"));
        assertEquals(new File(beach, "lion.png").getAbsolutePath(),
                AlbumManager.getInstance().getImageEntity(new File(beach, "lion.png").getAbsolutePath()).getPath());
    }

    @Test
    public void copyLeavesThePhotoInBothAlbums() throws Exception {
        moveOrCopyLion(true);
        waitFor(() -> count("Beach") == 2);

        // A copy keeps the lion in Zoo, so Zoo stays at two while Beach rises to two.
        assertTrue(lion.exists());
        assertTrue(new File(beach, "lion.png").exists());
        assertEquals(2, count("Zoo"));
    }
}
