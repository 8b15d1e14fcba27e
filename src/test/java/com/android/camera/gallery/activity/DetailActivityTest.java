/*
 * Checks that DetailActivity, opened by the preview's details button for the middle of three
 * photos, shows that file's details. It checks the absolute path, formatted size, pixel dimensions
 * and modification date and time. The test reuses PhotoPreviewActivityTest's photos and launcher,
 * so its setup matches the preview tests.
 */
package com.android.camera.gallery.activity;

import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.TextView;

import com.android.camera.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The details of a photo in the emulated storage, opened from the preview's details button. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFilesPathSizeResolutionAndDate() throws Exception {
        // The list is newest first, so index 1 is IMG_1.jpg.
        List<ImageEntity> photos = PhotoPreviewActivityTest.threePhotos();
        PhotoPreviewActivity preview = PhotoPreviewActivityTest.launch(opener -> PhotoPreviewActivity.openPreviewActivity(opener, photos, 1, null));
        preview.findViewById(R.id.preview_detail).performClick();
        // The intent from the details button is replayed to build DetailActivity.
        Intent open = shadowOf(preview).getNextStartedActivity();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, open).setup().get();

        File file = new File(photos.get(1).getPath());
        assertEquals(file.getAbsolutePath(), text(activity, R.id.detail_path));
        assertEquals(Formatter.formatFileSize(activity, file.length()), text(activity, R.id.detail_size));
        // threePhotos draws 1200 x 900 bitmaps, which gives this resolution text.
        assertEquals("1200 × 900", text(activity, R.id.detail_resolution));
        Date date = new Date(file.lastModified());
        // The date and time use the device's formats, joined by a single space.
        assertEquals(DateFormat.getDateFormat(activity).format(date) + " " + DateFormat.getTimeFormat(activity).format(date),
                text(activity, R.id.detail_date));
    }
}
