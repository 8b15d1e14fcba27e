package com.prisario.camera.model.operation;

import android.net.Uri;

/** A tool changed the photo: the picture before (oldUri) and the cached result (newUri). */
public class BitmapChangeOperation extends EditOperation {
    private final Uri oldUri;
    private final Uri newUri;

    public BitmapChangeOperation(Uri oldUri, Uri newUri) {
        this.oldUri = oldUri;
        this.newUri = newUri;
    }

    public Uri getOldUri() {
        return oldUri;
    }

    public Uri getNewUri() {
        return newUri;
    }
}
