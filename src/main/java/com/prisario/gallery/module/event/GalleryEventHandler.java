package com.prisario.gallery.module.event;

import com.prisario.event.EventManager;

import org.greenrobot.eventbus.EventBus;

/** The gallery's event handler: passes each event on to the gallery's subscribers on the event bus. */
public class GalleryEventHandler implements EventManager.Handler {
    private static final GalleryEventHandler INSTANCE = new GalleryEventHandler();

    private GalleryEventHandler() {
    }

    public static GalleryEventHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Object event) {
        EventBus.getDefault().post(event);
    }
}
