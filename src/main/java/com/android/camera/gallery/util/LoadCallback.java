/*
 * Empty marker type; ThumbnailLoadTask casts it to LoadFinishCallback to report the end of a scan.
 */
package com.android.camera.gallery.util;

public interface LoadCallback {
}
