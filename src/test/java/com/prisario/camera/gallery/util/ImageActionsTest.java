/*
 * Robolectric tests that drive ImageActions against a real activity and check the result through
 * shadows. setUp writes two PNGs of different widths into the public DCIM/Camera folder. It routes
 * the MediaStore authority to MediaStoreProvider, and only then starts an activity themed with
 * GalleryTheme. Each test looks items up through AlbumManager by path and calls one action. It
 * reads the outcome from the started intent, the wallpaper shadow or the file system, and polls
 * asynchronous outcomes with waitFor; tearDown restores the static delete mode that one test
 * changes.
 */
package com.prisario.camera.gallery.util;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.TrashUtil;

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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, wallpaper and delete-for-good of the gallery's chosen items. */
@RunWith(RobolectricTestRunner.class)
public class ImageActionsTest {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private File a;
    private File b;

    /**
     * Writes a PNG that is width by 8 px; a is 8 px wide and b is 16 px, so the wallpaper test can
     * tell them apart by decoded width and the share test by byte count.
     */
    private static File photo(String name, int width) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 500 rounds of a 10 ms sleep followed by draining the main looper, so callbacks
     * posted from background work get to run; the final assert fails the test if the condition
     * never became true.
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
        a = photo("a.png", 8);
        b = photo("b.png", 16);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before it exists, so it is in place when setup() runs
        // onCreate.
        controller.get().setTheme(R.style.GalleryTheme);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // deleteMode is static, so without this the 0 set by the delete test would carry into
        // later tests in the same process.
        GalleryConfig.deleteMode = 1;
        controller.pause().stop().destroy();
    }

    private static ImageEntity image(File file) {
        return AlbumManager.getInstance().getImageEntity(file.getPath());
    }

    /**
     * Reads the whole stream through the content resolver; a count equal to File.length shows the
     * URI serves that file's bytes.
     */
    private long length(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes().length;
        }
    }

    @Test
    public void shareSendsTheMediaStoreUris() throws Exception {
        ImageActions.share(activity, Collections.singletonList(image(a)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the media id appended to the external images content URI, not a file
        // URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + image(a).getId(), uri.toString());
        assertEquals(a.length(), length(uri));

        // Two items switch the inner intent to ACTION_SEND_MULTIPLE and keep their order, so index
        // 1 is b.
        ImageActions.share(activity, Arrays.asList(image(a), image(b)));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals(b.length(), length(uris.get(1)));
    }

    @Test
    public void setsThePictureAsWallpaper() throws Exception {
        ImageActions.setWallpaper(activity, image(b));
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        waitFor(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // A width of 16 identifies b rather than a.
        assertEquals(16, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void withoutTrashDeleteRemovesTheFileForGood() throws Exception {
        GalleryConfig.deleteMode = 0;
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] done = new boolean[1];
        ImageActions.delete(activity, Collections.singletonList(image(a)), () -> done[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // Waits for three things together: the completion callback, the file being gone, and
        // AlbumManager no longer returning an entity for the path.
        waitFor(() -> done[0] && !a.exists() && image(a) == null);

        assertNotNull(image(b));
        // An empty trash shows the file was removed outright rather than moved to the trash.
        assertTrue(TrashUtil.getTrashImages().isEmpty());
        assertFalse(dialog.isShowing());
    }
}
