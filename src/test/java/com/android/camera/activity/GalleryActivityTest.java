/*
 * Robolectric tests for the gallery pager over the DCIM folder. They write real JPEGs or an empty
 * MP4 there, register the media store provider and start GalleryActivity. They wait for its
 * background work on the cached executor and then run the main looper. The checks cover
 * newest-first order and the title, the image's shape and hiding the bars on tap, a play button
 * for videos, renaming through a dialog, and the details screen.
 */
package com.android.camera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.camera.adapter.ImageViewHolder;
import com.android.camera.gallery.activity.DetailActivity;
import com.android.camera.gallery.util.executor.ExecutorPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private static File dcim() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes a red 64 x 48 JPEG and sets its modified time, which decides the order of the pages.
     */
    private static File writePhoto(String name, long time) throws Exception {
        File file = new File(dcim(), name);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Waits for the pager's background work, then runs its results on the main thread. */
    private static void finishBackground() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task can run only once the executor gets to it. Waiting on it, then idling the
        // main looper, lets queued loads and their main-thread results finish before the checks.
        // This holds only if the earlier work was already queued.
        ExecutorPools.getCachedExecutor().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GalleryActivity launch() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        finishBackground();
        return activity;
    }

    @Test
    public void pagesNewestPictureFirstAndTapHidesBars() throws Exception {
        // The file with the larger time, IMG_NEW, must come first even though it was written
        // second.
        writePhoto("IMG_OLD.jpg", 1_000_000L);
        writePhoto("IMG_NEW.jpg", 2_000_000L);
        GalleryActivity activity = launch();

        assertEquals(2, activity.adapter.getCount());
        // The title is the file name without its extension.
        assertEquals("IMG_NEW", ((TextView) activity.findViewById(R.id.gallery_title)).getText().toString());
        ImageViewHolder page = activity.adapter.viewAt(0);
        assertEquals(View.GONE, page.playButton.getVisibility());
        // Image loading runs on other threads, so this polls up to 100 times at 50 ms, about five
        // seconds, running the main looper each time until the image appears.
        for (int i = 0; i < 100 && !page.imageView.hasImage(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Glide scales the 64 x 48 photo to the page, keeping its shape.
        assertEquals(64 / 48f, page.imageView.getSWidth() / (float) page.imageView.getSHeight(), 0.01f);

        page.imageView.performClick();
        // Lets the delayed main-thread work of the bars' hiding finish before both bars are
        // checked for GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_top_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_bottom_bar).getVisibility());
    }

    @Test
    public void videoPageShowsPlayButtonThatOpensPlayer() throws Exception {
        // An empty file named with .mp4 is enough for its page to count as a video.
        new FileOutputStream(new File(dcim(), "VID_1.mp4")).close();
        GalleryActivity activity = launch();

        ImageViewHolder page = activity.adapter.viewAt(0);
        assertEquals(View.VISIBLE, page.playButton.getVisibility());
        page.playButton.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The player intent points to an item under the media store's external video URI.
        assertTrue(play.getData().toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void renameDialogRenamesFileAndPage() throws Exception {
        File photo = writePhoto("IMG_1.jpg", 1_000_000L);
        GalleryActivity activity = launch();

        activity.findViewById(R.id.gallery_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.gallery_rename_text);
        // A name that is only a space leaves the OK button disabled, so no empty name can be
        // confirmed.
        name.setText(" ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("Holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rename runs in the background, so the test waits for it before checking the old
        // file, the new file and the title.
        finishBackground();

        assertFalse(photo.exists());
        // The new name keeps the original .jpg extension.
        assertTrue(new File(dcim(), "Holiday.jpg").exists());
        assertEquals("Holiday", ((TextView) activity.findViewById(R.id.gallery_title)).getText().toString());
    }

    @Test
    public void detailButtonShowsPictureDetails() throws Exception {
        File photo = writePhoto("IMG_1.jpg", 1_000_000L);
        GalleryActivity activity = launch();

        activity.findViewById(R.id.gallery_detail).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals(photo.getAbsolutePath(), ((TextView) detail.findViewById(R.id.detail_path)).getText().toString());
        // Resolution is shown as width × height from the written 64 x 48 photo.
        assertEquals("64 × 48", ((TextView) detail.findViewById(R.id.detail_resolution)).getText().toString());
    }
}
