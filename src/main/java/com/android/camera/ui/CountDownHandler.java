package com.android.camera.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.camera.util.SoundEffectPlayer;

/**
 * Ticks the count-down once a second (what 1) and plays its extra beeps (what 2 and 3).
 */
class CountDownHandler extends Handler {
    private final CountDownView view;

    CountDownHandler(CountDownView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            view.remainingSecondsChanged(view.mRemainingSecs - 1);
        } else {
            SoundEffectPlayer.getInstance().play();
        }
    }
}
