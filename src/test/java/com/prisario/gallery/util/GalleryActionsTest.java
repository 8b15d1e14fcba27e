package com.prisario.gallery.util;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.camera.gallery.dialog.CollageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A collage from a selection: the choice of grid or free style, whose makers are not built yet. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActionsTest {

    @Test
    public void collageOffersGridOrFreestyleAndSaysTheMakerIsNotThereYet() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.GalleryTheme);
        Activity activity = controller.setup().get();

        GalleryActions.openCollage(activity, new ArrayList<>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CollageDialog);
        dialog.findViewById(R.id.collage_freestyle).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.gallery_collage_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
