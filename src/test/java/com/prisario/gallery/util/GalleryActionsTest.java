/*
 * One Robolectric test of GalleryActions.openCollage, hosted by the Caller activity from
 * PictureSelectActivityTest. With two images, choosing the grid item in the chooser dialog starts
 * GridCollageActivity with the images as a Photo list under PHOTO_DATUM. With an empty list,
 * choosing freestyle starts PictureSelectActivity with MODULE_ID set to FREESTYLE_ID.
 */
package com.prisario.gallery.util;

import android.app.Dialog;
import android.content.Intent;

import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.activity.PictureSelectActivity;
import com.prisario.camera.activity.PictureSelectActivityTest;
import com.prisario.camera.entity.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A collage from the gallery: the chosen maker opens with the selected pictures, or the picker without any. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActionsTest {

    @Test
    public void gridOpensWithThePicturesAndFreestyleWithoutAnyOpensThePicker() {
        PictureSelectActivityTest.Caller activity = Robolectric.buildActivity(PictureSelectActivityTest.Caller.class).setup().get();
        // For the second entity, the test expects the Photo's height to be 40, the fifth
        // constructor argument.
        List<ImageEntity> images = Arrays.asList(new ImageEntity(1, "/sdcard/DCIM/a.jpg", 10, 40, 30, 1),
                new ImageEntity(2, "/sdcard/DCIM/b.jpg", 10, 30, 40, 2));

        GalleryActions.openCollage(activity, images);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.collage_grid).performClick();
        // Choosing an item dismisses the dialog before the activity starts.
        assertFalse(dialog.isShowing());
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prisario.camera.activity.GridCollageActivity", grid.getComponent().getClassName());
        ArrayList<Photo> photos = grid.getParcelableArrayListExtra(PictureSelectActivity.PHOTO_DATUM);
        assertEquals(2, photos.size());
        // The order is kept, so index 1 is b.jpg.
        assertEquals("/sdcard/DCIM/b.jpg", photos.get(1).getPath());
        assertEquals(40, photos.get(1).getResHeight());

        GalleryActions.openCollage(activity, new ArrayList<>());
        ShadowDialog.getLatestDialog().findViewById(R.id.collage_freestyle).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The default of -1 makes a missing MODULE_ID extra fail the check.
        assertEquals(PictureSelectActivity.FREESTYLE_ID, picker.getIntExtra(PictureSelectActivity.MODULE_ID, -1));
    }
}
