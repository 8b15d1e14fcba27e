/*
 * Saves the timer on/off setting when the switch changes. The check on isPressed means that
 * setting the switch from code stores nothing.
 */
package com.android.camera.activity;

import android.widget.CompoundButton;

class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final TimerActivity activity;

    TimerCheckedListener(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean value) {
        // only react to changes made by the user
        if (button.isPressed()) {
            com.android.camera.util.CameraSettings.getInstance().setTimerEnabled(value);
        }
    }
}
