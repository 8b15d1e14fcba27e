package com.prisario.camera.gallery.module.b;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.store.data.event.DispatchEvent;

/**
 * Posted when the gallery changed items (rename, rotate, move, copy, delete, restore, hide): the
 * lists reload where they are.
 */
public class DataChangeEvent extends DispatchEvent {
    public DataChangeEvent() {
        this(-1, null);
    }

    public DataChangeEvent(int code, ImageEntity image) {
        super(code, image);
    }
}
