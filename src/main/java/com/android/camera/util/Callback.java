/*
 * Completion signal; ThumbnailLoadTask calls onComplete once its thumbnail is stored.
 */
package com.android.camera.util;

public interface Callback {
    void onComplete();
}
