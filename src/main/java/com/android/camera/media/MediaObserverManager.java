/*
 * Singleton that ties one MediaObserver to the external image and video tables in MediaStore.
 * Callers call register first, add and remove listeners, then call unregister with the same
 * activity to stop notifications.
 */
package com.android.camera.media;

import android.app.Activity;
import android.provider.MediaStore;

/**
 * Description: 数据库信息变化监听管理
 */

public class MediaObserverManager {

    private static MediaObserverManager instance;

    private MediaObserver observer;

    private MediaObserverManager() {

    }

    public static MediaObserverManager getInstance() {
        if (instance == null) {
            synchronized (MediaObserverManager.class) {
                if (instance == null) {
                    instance = new MediaObserverManager();
                }
            }
        }

        return instance;
    }
        public void register(Activity context) {

            // Each call builds a fresh observer, so listeners added earlier stay with the old one.
            observer = new MediaObserver();

            // Passing true also reports changes to child URIs of each table.
            context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);

            context.getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true, observer);
        }

        /**
         * Needs register to have run first, since observer is null before that.
         */
        public void addListener(MediaChangeListener listener) {
            observer.addListener(listener);
        }

        public void unregister(Activity context) {
            if (observer != null) {

                // Listeners are cleared before the observer is unregistered. The observer
                // reference is kept, so addListener still works but receives no more
                // notifications.
                observer.clearListeners();

                context.getContentResolver().unregisterContentObserver(observer);
            }
        }

        public void removeListener(MediaChangeListener listener) {
            if (observer != null) {
                observer.removeListener(listener);
            }
        }
    }
