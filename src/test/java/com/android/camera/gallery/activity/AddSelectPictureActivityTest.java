/*
 * Walks the add-photos flow on real activities. It opens Beach, chooses Add photos from the menu,
 * picks the lion from Zoo and confirms in AddToDialog. setUp writes one PNG per album folder,
 * registers MediaStoreProvider and makes SelectActivity's static executor run tasks inline;
 * tearDown restores the pool executor. Each screen is built from the intent its predecessor
 * recorded. waitFor polls while loading or copying catches up. The end state checks the result
 * code, that lion.png is now in Beach and that it is still in Zoo.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.prisario.camera.gallery.activity.AddSelectPictureActivity;
import com.prisario.camera.gallery.activity.AlbumImageActivity;
import com.prisario.camera.gallery.dialog.AddToDialog;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Beach album's "Add photos": the other album (Zoo), its lion checked, copied into Beach. */
@RunWith(RobolectricTestRunner.class)
public class AddSelectPictureActivityTest {
    private File zoo;
    private File beach;

    private static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round, so work on
     * other threads and the results it queued both get to run. Fails if done is still false after
     * about five seconds.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The album is looked up by name on each call, so a later call sees updated counts. Returns
     * null when no album matches.
     */
    private static GroupEntity album(String name) {
        for (GroupEntity group : AlbumManager.getInstance().getAlbums()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The theme is set on the created activity before setup, because setup runs onCreate,
        // which inflates the layout.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(R.style.GalleryTheme);
        return controller.setup().get();
    }

    private static void layout(RecyclerView view) {
        // Giving the list a size makes it lay out rows, so findViewHolderForAdapterPosition has
        // holders to return.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
    }

    @Before
    public void setUp() throws Exception {
        zoo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        beach = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach");
        photo(zoo, "lion.png");
        photo(beach, "sea.png");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Runnable::run makes SelectActivity's background work run at once on the calling thread.
        SelectActivity.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        SelectActivity.executor = ThreadPools.getExecutor();
    }

    @Test
    public void addPhotosCopiesTheCheckedPhotoIntoTheAlbum() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Robolectric records the intent that openAlbum starts, and the next line builds
        // AlbumImageActivity from it.
        AlbumImageActivity.openAlbum(caller, album("Beach"));
        AlbumImageActivity albumScreen = start(AlbumImageActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView photos = albumScreen.findViewById(R.id.recyclerview);
        // Beach's one photo, sea.png, must be loaded before the menu is used.
        waitFor(() -> ((PictureAdapter) photos.getAdapter()).getChildItemCount() == 1);

        // The Add photos item starts the picker with startActivityForResult, so its intent is read
        // from that record.
        albumScreen.onMenuItemClick(PopupMenuItem.create(R.string.add_photos), null);
        Intent intent = shadowOf(albumScreen).getNextStartedActivityForResult().intent;
        AddSelectPictureActivity add = start(AddSelectPictureActivity.class, intent);

        // Only the other album, Zoo; then its lion under a day header.
        RecyclerView albums = ((SelectActivity) add).albumRecyclerview;
        assertEquals(1, albums.getAdapter().getItemCount());
        layout(albums);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView lions = ((SelectActivity) add).photoRecyclerview;
        assertEquals(2, lions.getAdapter().getItemCount());
        layout(lions);
        lions.findViewHolderForAdapterPosition(1).itemView.performClick();
        add.findViewById(R.id.select_done).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof AddToDialog);
        // Confirming starts the copy. The waits below cover the activity finishing and the media
        // store catching up to two photos in Beach.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        waitFor(() -> album("Beach").getCount() == 2);
        assertTrue(new File(beach, "lion.png").exists());
        // The source file stays in Zoo, so the photo was copied rather than moved.
        assertTrue(new File(zoo, "lion.png").exists());
    }
}
