/*
 * Drives GallerySettingActivity through its trash-time picker and its hide-video switch, then
 * checks the label and GalleryConfig right away. It then clears the fields and reruns
 * CameraApp.onCreate to show that both values were stored.
 */
package com.android.camera.gallery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.util.GalleryConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gallery settings screen stores its choices where CameraApp.loadPreferences reads them. */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingActivityTest {

    @Test
    public void trashTimeAndSwitchReachAppSpAndTheNextStart() {
        ActivityController<GallerySettingActivity> controller = Robolectric.buildActivity(GallerySettingActivity.class);
        // The manifest gives the screen this theme; set here too so the test holds without it.
        controller.get().setTheme(R.style.GalleryTheme);
        GallerySettingActivity activity = controller.setup().get();

        // Clicking the row opens an AlertDialog whose NumberPicker holds the number of days.
        activity.findViewById(R.id.setting_trash_time_row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.setting_number_picker)).setValue(7);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so anything the positive button queued has run before the label
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("7 days left", ((TextView) activity.findViewById(R.id.setting_trash_time)).getText().toString());
        // The chosen value reaches the static config as well as the label.
        assertEquals(7, GalleryConfig.trashTime);

        activity.findViewById(R.id.setting_hide_video).performClick();
        assertTrue(GalleryConfig.isHideVideo);

        // A new start of the app reads the stored values back.
        GalleryConfig.trashTime = 0;
        // Clearing both fields first means only a reload from storage can bring back 7 and true.
        GalleryConfig.isHideVideo = false;
        ((CameraApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(7, GalleryConfig.trashTime);
        assertTrue(GalleryConfig.isHideVideo);
    }
}
