/*
 * Runs AlbumManager and HiddenAlbumManager against MediaStoreProvider over four PNG files: three
 * in DCIM/Camera spread over two days, and one in Pictures/Trip. setUp writes the files with fixed
 * modification times and then registers the provider. Each test reads days, albums or hidden items
 * back through the singletons. GalleryConfig.sortMode and scrollToEnd are static and shared by
 * every test, so tearDown puts them back to 0 and false. The expected titles and orders follow
 * from the times and widths given in setUp.
 */
package com.android.camera.data.image.store;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import device.media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gallery's data over the media store: photos in DCIM/Camera and Pictures/Trip. */
@RunWith(RobolectricTestRunner.class)
public class AlbumManagerTest {
    /**
     * setUp writes these files, and the tests compare album paths and sizes against them.
     */
    private File camNew;
    private File camOld;
    private File camOlder;
    private File trip;

    /**
     * clear() drops the current time from every field, so seconds and milliseconds come out 0. The
     * month uses Calendar's zero-based constants, such as Calendar.MARCH.
     */
    private static long time(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** A JPEG of {@code width} x 8 pixels (so the sizes differ) taken at {@code time}. */
    private static File photo(String folder, String name, int width, long time) throws Exception {
        // The folder is resolved against the parent of the public DCIM directory. So "DCIM/Camera"
        // lands inside DCIM itself and "Pictures/Trip" sits beside it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This stamps the file with the given time. The day titles and orders the tests expect
        // follow from these stamps.
        file.setLastModified(time);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        camNew = photo("DCIM/Camera", "new.png", 8, time(2020, Calendar.MARCH, 1, 12));
        camOld = photo("DCIM/Camera", "old.png", 8, time(2020, Calendar.MARCH, 1, 9));
        camOlder = photo("DCIM/Camera", "older.png", 8, time(2020, Calendar.FEBRUARY, 15, 9));
        // This photo is on the same day as camOlder but nine hours later, which puts it first
        // within Feb 15.
        trip = photo("Pictures/Trip", "beach.png", 400, time(2020, Calendar.FEBRUARY, 15, 18));
        // The provider is registered under MediaStore.AUTHORITY once the files exist, so
        // AlbumManager's queries are answered by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        GalleryConfig.sortMode = 0;
        GalleryConfig.scrollToEnd = false;
    }

    private static List<String> names(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(image.getName());
        }
        return names;
    }

    private static List<String> albumNames(List<GroupEntity> albums) {
        List<String> names = new ArrayList<>();
        for (GroupEntity album : albums) {
            names.add(album.getName());
        }
        return names;
    }

    @Test
    public void picturesAreGroupedByDayNewestFirstOrOldestFirst() {
        // Mar 1 holds new (12:00) and old (9:00), and Feb 15 holds beach (18:00) and older (9:00).
        // Both the days and the photos within them come newest first.
        List<ImageGroupEntity> days = AlbumManager.getInstance().getAllImageGroups();
        assertEquals(2, days.size());
        assertEquals("Mar 1, 2020", days.get(0).getTitle());
        assertEquals(List.of("new.png", "old.png"), names(days.get(0).getImages()));
        assertEquals("Feb 15, 2020", days.get(1).getTitle());
        assertEquals(List.of("beach.png", "older.png"), names(days.get(1).getImages()));
        assertEquals(4, AlbumManager.getInstance().getImageCount());

        // With scrollToEnd set, the order flips: the oldest day comes first, and within it older
        // (9:00) comes before beach (18:00).
        GalleryConfig.scrollToEnd = true;
        days = AlbumManager.getInstance().getAllImageGroups();
        assertEquals("Feb 15, 2020", days.get(0).getTitle());
        assertEquals(List.of("older.png", "beach.png"), names(days.get(0).getImages()));
    }

    @Test
    public void albumsHaveCountCoverSizeAndFolderAndOpenWithTheirPhotos() {
        List<GroupEntity> albums = AlbumManager.getInstance().getAlbums();
        assertEquals(List.of("Camera", "Trip"), albumNames(albums));
        GroupEntity camera = albums.get(0);
        assertEquals(3, camera.getCount());
        // The album's path is its newest photo, new.png, and its folder is that file's parent.
        assertEquals(camNew.getAbsolutePath(), camera.getPath());
        assertEquals(camNew.getParent(), new File(camera.getPath()).getParent());
        // The size is the sum of the three files' byte lengths.
        assertEquals(camNew.length() + camOld.length() + camOlder.length(), camera.getSize());
        assertEquals(1, albums.get(1).getCount());

        // loadAlbum lists Camera's photos newest first: 12:00, then 9:00 on Mar 1, then Feb 15.
        assertEquals(List.of("new.png", "old.png", "older.png"), names(AlbumManager.getInstance().loadAlbum(camera)));
        // The Trip album's day grouping has one day, holding its single photo.
        List<ImageGroupEntity> days = AlbumManager.getInstance().getAlbumImageGroups(albums.get(1));
        assertEquals(1, days.size());
        assertEquals(trip.getAbsolutePath(), days.get(0).getImages().get(0).getPath());
    }

    @Test
    public void albumsSortByNameSizeTimeAndCount() {
        // Modes 1 to 4 are set in turn. Only mode 1 keeps the Camera-then-Trip order; the other
        // three put Trip first.
        GalleryConfig.sortMode = 1;
        assertEquals(List.of("Camera", "Trip"), albumNames(AlbumManager.getInstance().getAlbums()));
        GalleryConfig.sortMode = 2;
        assertEquals(List.of("Trip", "Camera"), albumNames(AlbumManager.getInstance().getAlbums()));
        GalleryConfig.sortMode = 3;
        assertEquals(List.of("Trip", "Camera"), albumNames(AlbumManager.getInstance().getAlbums()));
        GalleryConfig.sortMode = 4;
        assertEquals(List.of("Trip", "Camera"), albumNames(AlbumManager.getInstance().getAlbums()));
    }

    @Test
    public void hiddenAlbumIsLeftOutUntilShownAgain() {
        // Trip is index 1 in the default order. This local variable hides the field of the same
        // name.
        GroupEntity trip = AlbumManager.getInstance().getAlbums().get(1);
        // Hiding drops Trip from getAlbums and its photo from getAllImages, and makes Trip the
        // only hidden item.
        HiddenAlbumManager.getInstance().setHidden(trip, true);

        assertEquals(List.of("Camera"), albumNames(AlbumManager.getInstance().getAlbums()));
        assertFalse(names(AlbumManager.getInstance().getAllImages()).contains("beach.png"));
        assertEquals(List.of(trip), HiddenAlbumManager.getInstance().loadHiddenItems());

        // Unhiding brings back both albums and leaves the hidden list empty.
        HiddenAlbumManager.getInstance().setHidden(trip, false);
        assertEquals(2, AlbumManager.getInstance().getAlbums().size());
        assertTrue(HiddenAlbumManager.getInstance().loadHiddenItems().isEmpty());
    }
}
