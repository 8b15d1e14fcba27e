/*
 * Places: photos are grouped by the place of their EXIF location; a photo without one is left out.
 */
package com.android.camera.gallery.activity;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import androidx.exifinterface.media.ExifInterface;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddressAlbumActivityTest {
    /**
     * Each test gets a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes four fixed bytes to a new file and, when asked, adds a GPS location through
     * ExifInterface. The entity's id is the name's hash, and its path and size are the file's.
     */
    private ImageEntity photo(String name, boolean withLocation) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        if (withLocation) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Both located photos share these coordinates, so they map to the same place.
            exif.setLatLong(48.8566, 2.3522);
            exif.saveAttributes();
        }
        return new ImageEntity(name.hashCode(), file.getAbsolutePath(), file.length(), 1, 1, 0);
    }

    @Test
    public void groupsPhotosOfOnePlaceAndLeavesOutPhotosWithoutLocation() throws Exception {
        // The shadow geocoder answers every getFromLocation call with the single Paris address set
        // below.
        Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication(), Locale.US);
        Address paris = new Address(Locale.US);
        paris.setLocality("Paris");
        Shadows.shadowOf(geocoder).setFromLocation(Collections.singletonList(paris));

        List<ImageEntity> images = Arrays.asList(
                photo("a.jpg", true), photo("b.jpg", false), photo("c.jpg", true));
        // a.jpg and c.jpg carry a location that resolves to Paris. b.jpg has none, so groupByPlace
        // is expected to skip it.
        List<GroupEntity> albums = AddressAlbumActivity.groupByPlace(geocoder, images);

        assertEquals(1, albums.size());
        assertEquals("Paris", albums.get(0).getName());
        assertEquals(2, albums.get(0).getCount());
        // The album's path is that of its first photo, a.jpg.
        assertEquals(images.get(0).getPath(), albums.get(0).getPath());
    }
}
