/*
 * A ContentObserver, built with no Handler, that forwards each change notification to every
 * registered MediaChangeListener. The listener list is guarded by locking on itself.
 */
package com.android.camera.media;

import android.database.ContentObserver;

import java.util.ArrayList;

/**
 * Description: 数据库数据变化监听器
 */

public class MediaObserver extends ContentObserver {

        private final ArrayList listeners = new ArrayList(2);

        public MediaObserver() {
            super(null);
        }

        public void clearListeners() {
            synchronized(listeners) {
                listeners.clear();
            }
        }

        public void addListener(MediaChangeListener listener) {
            synchronized(listeners) {
                listeners.add(listener);
            }
        }

        public void removeListener(MediaChangeListener listener) {
            synchronized(listeners) {
                listeners.remove(listener);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            synchronized(listeners) {
                // Listeners run in the order added while the lock is held, and one added twice is
                // called twice. A listener must not add or remove listeners from inside
                // onMediaChanged.
                for (MediaChangeListener listener : (ArrayList<MediaChangeListener>)listeners) {
                    listener.onMediaChanged();
                }
            }
        }
}
