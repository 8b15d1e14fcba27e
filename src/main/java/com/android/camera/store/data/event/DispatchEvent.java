package com.android.camera.store.data.event;

import com.android.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.ReloadEvent;

/**
 * A change of the gallery's data, posted on the EventBus under a code: 0 reload (the day or the
 * locale changed), 2 rename, 3 rotate, 4 move, 5 copy, 8 delete, 10 restore. Code 0 is a
 * {@link ReloadEvent}, the others a {@link DataChangeEvent}: the gallery pages subscribe to those.
 */
public class DispatchEvent {
    public static final int RELOAD = 0;

    private final int code;
    private final ImageEntity image;

    protected DispatchEvent(int code, ImageEntity image) {
        this.code = code;
        this.image = image;
    }

    public static DispatchEvent create(int code) {
        return code == RELOAD ? new ReloadEvent() : new DataChangeEvent(code, null);
    }

    /** A change of one item, e.g. the copy of one picture. */
    public static DispatchEvent createForImage(int code, ImageEntity image) {
        return new DataChangeEvent(code, image);
    }

    public int getCode() {
        return code;
    }

    /** The item changed, or null where the change is not about one item. */
    public ImageEntity getImage() {
        return image;
    }
}
