/*
 * Checks trash retention: setUp moves one real PNG into the trash with DeleteOperation and waits
 * for its completion callback, then each test calls TrashUtil.purge with a future moment and
 * counts what it removes. GalleryConfig.trashTime is static, so tearDown sets it back to 0 and the
 * next test sees the 30-day default again.
 */
package com.android.camera.gallery.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import device.media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trash retention: items older than GalleryConfig.trashTime days (30 while unset) are purged. */
@RunWith(RobolectricTestRunner.class)
public class TrashUtilTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;
    private File inTrash;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File photo = new File(dir, "a.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ImageEntity image = AlbumManager.getInstance().getImageEntity(photo.getPath());
        // An array so the lambda can set it; a local boolean would have to be effectively final.
        boolean[] done = new boolean[1];
        new DeleteOperation(RuntimeEnvironment.getApplication(), Collections.singletonList(image), () -> done[0] = true).moveToTrash();
        // The trash record is written in the background, then done is called on the main thread.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        // The trash is expected to hold only this item, so the first entry's path is where the
        // photo now lives.
        inTrash = new File(TrashUtil.getTrashImages().get(0).getPath());
        assertTrue(inTrash.exists());
    }

    @After
    public void tearDown() {
        GalleryConfig.trashTime = 0;
    }

    @Test
    public void anItemIsPurgedOnceItsDaysAreOver() {
        long now = System.currentTimeMillis();
        assertEquals(30, TrashUtil.getTrashDays());
        // At 29 days the item stays; purge returns how many items it removed, here 0.
        assertEquals(0, TrashUtil.purge(now + 29 * DAY));
        assertTrue(inTrash.exists());

        // now was read after the item was trashed, so 30 days plus a minute is past its limit; the
        // file and its folder both go, and the trash list is empty.
        assertEquals(1, TrashUtil.purge(now + 30 * DAY + 60_000L));
        assertFalse(inTrash.exists());
        assertFalse(inTrash.getParentFile().exists());
        assertTrue(TrashUtil.getTrashImages().isEmpty());
    }

    @Test
    public void theChosenTrashTimeKeepsItemsLonger() {
        GalleryConfig.trashTime = 40;
        long now = System.currentTimeMillis();
        // With 40 days chosen, 31 days no longer purges, while 41 days removes the one item.
        assertEquals(0, TrashUtil.purge(now + 31 * DAY));
        assertEquals(1, TrashUtil.getTrashImages().size());
        assertEquals(1, TrashUtil.purge(now + 41 * DAY));
    }
}
