package com.prisario.camera.gallery.module.b;

import com.android.camera.store.data.event.DispatchEvent;

/**
 * Posted when every gallery list must be built again and scrolled back to its start: the day or
 * the locale changed, so the date headers read otherwise.
 */
public class ReloadEvent extends DispatchEvent {
    public ReloadEvent() {
        super(RELOAD, null);
    }
}
