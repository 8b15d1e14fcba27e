/*
 * Checks that TimerActivity's timer switch saves the CameraSettings timer flag only when it is
 * clicked, not when code calls setChecked, and that a newly built TimerActivity shows the saved
 * state.
 */
package com.android.camera.activity;

import android.widget.CompoundButton;

import com.android.camera.util.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Test
    public void userFlipStoresTimerSettingButCodeDoesNot() {
        TimerActivity activity = Robolectric.buildActivity(TimerActivity.class).setup().get();
        CompoundButton timerSwitch = activity.findViewById(R.id.timer_switch);
        // The switch starts unchecked while no timer setting has been saved.
        assertFalse(timerSwitch.isChecked());

        timerSwitch.setChecked(true);
        assertFalse(CameraSettings.getInstance().isTimerEnabled());

        // The switch is unchecked again so that the click below flips it to checked.
        timerSwitch.setChecked(false);
        // The switch is marked pressed before the click, as a finger would leave it during a real
        // tap.
        timerSwitch.setPressed(true);
        timerSwitch.performClick();
        assertTrue(CameraSettings.getInstance().isTimerEnabled());

        TimerActivity reopened = Robolectric.buildActivity(TimerActivity.class).setup().get();
        assertTrue(((CompoundButton) reopened.findViewById(R.id.timer_switch)).isChecked());
    }
}
