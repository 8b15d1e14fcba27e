/*
 * Shares one lazily made tone generator that plays a short system-stream beep at full volume.
 */
package com.android.camera.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the camera's short beep.
 */
public class SoundEffectPlayer {
    private static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();

    private ToneGenerator toneGenerator;

    public static SoundEffectPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls build only one generator; each later call reuses
     * it for a 150 ms beep.
     */
    public synchronized void play() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
