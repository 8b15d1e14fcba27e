/*
 * Tests two rows of FUSettingsActivity. The location row: with permission already granted, a click
 * turns on address lookup in CameraSettings, and the setting survives a second init and a fresh
 * activity; without permission, a click only requests it with code 1, and lookup turns on once the
 * permission result arrives. The storage row: a click starts SelectFolderActivity for a result,
 * the test opens Pictures, ticks Trips and confirms the dialog. The picker must set the save path
 * and finish with RESULT_OK, and the result handed back must update the row's summary.
 */
package com.prisario.faceunity.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.camera.util.CameraSettings;
import com.prisario.camera.activity.SelectFolderActivity;
import com.prisario.faceunity.ui.preference.PreferenceItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FUSettingsActivityTest {

    /**
     * Builds and runs the full lifecycle on each call, so a second call gives a new activity that
     * reads the settings again.
     */
    private static FUSettingsActivity open() {
        return Robolectric.buildActivity(FUSettingsActivity.class).setup().get();
    }

    @Test
    public void locationRowTurnsOnTheCameraSettingAndKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(FUSettingsActivity.LOCATION_PERMISSION);
        FUSettingsActivity activity = open();
        // Address lookup must be off at the start, so the click is what turns it on.
        assertFalse(CameraSettings.getInstance().isAddressLookupEnabled());

        activity.findViewById(R.id.setting_location_photo).performClick();

        assertTrue(CameraSettings.getInstance().isAddressLookupEnabled());
        // Calling init again must keep the value, and a newly opened activity must show the row
        // checked.
        CameraSettings.getInstance().init(app);
        assertTrue(CameraSettings.getInstance().isAddressLookupEnabled());
        PreferenceItemView row = open().findViewById(R.id.setting_location_photo);
        assertTrue(row.getPreference().isChecked());
    }

    @Test
    public void locationRowAsksForThePermissionFirst() {
        FUSettingsActivity activity = open();

        activity.findViewById(R.id.setting_location_photo).performClick();

        assertFalse(CameraSettings.getInstance().isAddressLookupEnabled());
        // Robolectric records the last permission request. The test grants those permissions and
        // calls onRequestPermissionsResult itself with every result granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(CameraSettings.getInstance().isAddressLookupEnabled());
    }

    @Test
    public void chosenFolderBecomesTheSavePath() {
        // Marks external storage as legacy so the picker can work with folders under the external
        // storage root.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips");
        // mkdirs returns false if the folder already exists, so this also checks that the folder
        // starts out missing.
        assertTrue(folder.mkdirs());
        FUSettingsActivity settings = open();

        settings.findViewById(R.id.setting_storage_path).performClick();
        // The recorded intent is passed both to buildActivity and to receiveResult, linking the
        // picker's result to this request.
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SelectFolderActivity.class.getName(), started.getComponent().getClassName());
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.select_folder_list);
        clickRow(list, "Pictures");
        rowOf(list, "Trips").findViewById(R.id.folder_item_check).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the dialog button runs before the save path
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(folder.getAbsolutePath(), CameraSettings.getInstance().getSavePath());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result code and intent to the settings activity as the result of
        // its request.
        shadowOf(settings).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView summary = settings.findViewById(R.id.setting_storage_path).findViewById(R.id.preference_summary);
        assertEquals(folder.getAbsolutePath(), summary.getText().toString());
    }

    private static View rowOf(ListView list, String name) {
        // Idles first so the adapter has laid out its rows. Only child views currently attached to
        // the list are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.folder_item_title);
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void clickRow(ListView list, String name) {
        View row = rowOf(list, name);
        int position = list.getPositionForView(row);
        // The position is passed as both the item position and its id.
        list.performItemClick(row, position, position);
    }
}
