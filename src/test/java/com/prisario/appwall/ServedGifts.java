package com.prisario.appwall;

import android.os.Looper;

import device.net.LocalNetwork;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the app wall's tests: lets AppWallManager load the gift list the local file server serves
 * (stubs/device/net/files/appwall.example/gifts.json): on the wall are Notes (type 0), Music
 * Player (1), Weather (3) and Puzzle Game (6); the entry of this app itself is left out.
 */
public final class ServedGifts {
    private ServedGifts() {
    }

    public static List<GiftEntity> load() throws InterruptedException {
        LocalNetwork.install();
        AppWallManager manager = AppWallManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        while (manager.isLoading() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return manager.getGifts();
    }
}
