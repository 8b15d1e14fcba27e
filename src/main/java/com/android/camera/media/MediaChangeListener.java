/*
 * Callback whose single method signals that media data changed.
 */
package com.android.camera.media;

/**
 * Description: 多媒体数据变化监听器
 */

public interface MediaChangeListener {
    public void onMediaChanged();
}
