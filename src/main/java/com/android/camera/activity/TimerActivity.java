package com.android.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.android.camera.util.CameraSettings;

import photo.filter.selfie.beauty.camera.R;

/**
 * The self-timer setting: one switch that shows the stored value and stores what the user flips it to.
 */
public class TimerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        CompoundButton timerSwitch = findViewById(R.id.timer_switch);
        timerSwitch.setOnCheckedChangeListener(new TimerCheckedListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set from code, so the listener leaves the setting alone.
        CompoundButton timerSwitch = findViewById(R.id.timer_switch);
        timerSwitch.setChecked(CameraSettings.getInstance().isTimerEnabled());
    }
}
