package com.prisario.appwall.data;

import android.os.Handler;
import android.os.Looper;

import com.prisario.appwall.AppWallManager;

/**
 * Run once a gift's state is saved: tells the app wall's listeners, on the main thread, that its
 * data changed.
 */
public class GiftUpdateCallback {

    void onGiftUpdated() {
        new Handler(Looper.getMainLooper()).post(() -> AppWallManager.getInstance().notifyDataChanged());
    }
}
