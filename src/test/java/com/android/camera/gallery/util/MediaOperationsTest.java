/*
 * Drives MediaOperations through its dialogs against real image files in a Zoo folder under DCIM
 * and a MediaStore provider set up by Robolectric. It then checks the disk, the AlbumManager rows
 * and the DataChangeEvent codes posted on EventBus. setUp writes lion.jpg and bear.png, installs
 * the provider and builds a themed AppCompatActivity so the gallery dialogs can inflate. Renames
 * and rotations finish asynchronously, so tests poll with waitFor, which also idles the main
 * looper so callbacks and events posted back there are delivered.
 */
package com.android.camera.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming a photo or an album and rotating a photo of the Zoo album. */
@RunWith(RobolectricTestRunner.class)
public class MediaOperationsTest {
    private File zoo;
    private File lion;
    private Activity activity;
    private final Events events = new Events();

    /** The gallery events posted, by code. */
    public static class Events {
        /**
         * Codes in posting order; the tests only ask whether a given code has arrived.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onDataChange(DataChangeEvent event) {
            codes.add(event.getCode());
        }
    }

    /**
     * Writes a 16x8 bitmap in the given format so the file is a real decodable image; the folder
     * is created first so the stream can open.
     */
    private static File photo(File dir, String name, Bitmap.CompressFormat format) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, idling the main looper
     * each round so results posted back from background work run; the final assert fails the test
     * if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        zoo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        lion = photo(zoo, "lion.jpg", Bitmap.CompressFormat.JPEG);
        photo(zoo, "bear.png", Bitmap.CompressFormat.PNG);
        // Registered under MediaStore's authority so MediaStore queries through the content
        // resolver, including the test's own, reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup runs onCreate, so it is in place when the
        // gallery dialogs inflate.
        controller.get().setTheme(R.style.GalleryTheme);
        activity = controller.setup().get();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** Types {@code name} into the open name dialog and confirms it. */
    private static Dialog answerNameDialog(String name) {
        // Relies on the name dialog just opened being the latest dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(name);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        return dialog;
    }

    /**
     * Linear search over the albums AlbumManager returns at the moment of the call; null when no
     * album has that name, which the tests use to check a name is gone.
     */
    private static GroupEntity album(String name) {
        for (GroupEntity group : AlbumManager.getInstance().getAlbums()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void renamingAPhotoRenamesItsFileAndRow() throws Exception {
        ImageEntity image = AlbumManager.getInstance().getImageEntity(lion.getAbsolutePath());
        AtomicBoolean complete = new AtomicBoolean();
        // The completion callback only sets the flag; waitFor below blocks on it because the
        // rename finishes asynchronously.
        MediaOperations.showRenameDialog(activity, image, () -> complete.set(true));
        // The dialog offers the name without its suffix, which stays.
        assertEquals("lion", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edittext)).getText().toString());
        answerNameDialog("tiger");
        waitFor(complete::get);

        // Only the base name was typed and the suffix stays, so lion.jpg becomes tiger.jpg.
        File tiger = new File(zoo, "tiger.jpg");
        assertTrue(tiger.exists());
        assertFalse(lion.exists());
        // The same entity object now carries the new path, the store row keeps its id instead of
        // getting a new one, and the old path no longer resolves.
        assertEquals(tiger.getAbsolutePath(), image.getPath());
        ImageEntity row = AlbumManager.getInstance().getImageEntity(tiger.getAbsolutePath());
        assertEquals(image.getId(), row.getId());
        assertTrue(AlbumManager.getInstance().getImageEntity(lion.getAbsolutePath()) == null);
        // Code 2 is the event this test expects after a rename; the album rename waits for the
        // same code.
        assertTrue(events.codes.contains(2));
    }

    @Test
    public void aTakenNameIsRefusedAndTheDialogStays() throws Exception {
        ImageEntity image = AlbumManager.getInstance().getImageEntity(lion.getAbsolutePath());
        // bear.jpg now exists beside lion.jpg, so typing bear with the kept .jpg suffix asks for a
        // name already taken.
        photo(zoo, "bear.jpg", Bitmap.CompressFormat.JPEG);
        MediaOperations.showRenameDialog(activity, image, () -> { });
        Dialog dialog = answerNameDialog("bear");

        // No waiting is done here: the refusal is checked straight after the click, with the
        // dialog still open for another try, the rename_failed toast shown and the original file
        // in place.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(lion.exists());
    }

    @Test
    public void renamingAnAlbumRenamesItsFolderAndBucket() throws Exception {
        MediaOperations.showRenameAlbumDialog(activity, album("Zoo"));
        answerNameDialog("Safari");
        // The rows change in the background; the event follows on the main thread.
        waitFor(() -> album("Safari") != null && events.codes.contains(2));

        // The folder keeps its parent and only its name changes, so both photos move with it and
        // the album still counts 2.
        File safari = new File(zoo.getParentFile(), "Safari");
        assertFalse(zoo.exists());
        assertTrue(new File(safari, "lion.jpg").exists());
        assertEquals(2, album("Safari").getCount());
        assertTrue(album("Zoo") == null);
        // The album's path names an entry inside its folder, so its parent is compared with the
        // renamed folder.
        assertEquals(safari.getAbsolutePath(), new File(album("Safari").getPath()).getParent());
    }

    @Test
    public void rotatingWritesTheExifOrientationAndRefreshes() throws Exception {
        ImageEntity image = AlbumManager.getInstance().getImageEntity(lion.getAbsolutePath());
        // A 90 degree turn is expected in the file's EXIF orientation tag and in the provider's
        // orientation column; the event with code 3 is awaited first.
        MediaOperations.rotate(activity, image, 90);
        waitFor(() -> events.codes.contains(3));

        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(lion.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // The provider row is polled as well, until its orientation column for this path reads 90.
        waitFor(() -> {
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.ORIENTATION}, MediaStore.MediaColumns.DATA + " = ?",
                    new String[]{lion.getAbsolutePath()}, null)) {
                return cursor.moveToFirst() && cursor.getInt(0) == 90;
            }
        });
    }
}
