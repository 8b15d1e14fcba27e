/*
 * A Robolectric test for the panorama screen's dialogs. It checks that an alert replaces a waiting
 * dialog that is still showing, that the alert shows its message, and that pressing its OK button
 * closes it and runs the given callback exactly once.
 */
package com.android.camera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WideAnglePanoramaUITest {

    @Test
    public void errorReplacesWaitingDialogAndItsOkRunsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WideAnglePanoramaUI ui = new WideAnglePanoramaUI(activity);
        // Counts how often the OK callback runs; the method reference increments it on each call.
        AtomicInteger calls = new AtomicInteger();

        ui.showWaitingDialog("Stitching");
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        ui.showAlertDialog("Panorama", "Too few frames", calls::incrementAndGet);
        // ShadowDialog tracks the most recently shown dialog, so this is the alert, and the
        // waiting dialog must now be hidden.
        Dialog error = ShadowDialog.getLatestDialog();
        assertFalse(waiting.isShowing());
        assertTrue(error.isShowing());
        assertEquals("Too few frames", ((TextView) error.findViewById(R.id.content_msg)).getText().toString());

        error.findViewById(R.id.dialog_ok).performClick();
        // Runs main-thread work posted by the click before the test checks the dialog and the
        // callback count.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());
        assertEquals(1, calls.get());
    }
}
