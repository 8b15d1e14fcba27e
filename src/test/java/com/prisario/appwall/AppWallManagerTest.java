/*
 * Checks the app wall manager against the locally served gift list: the app count and the list
 * that load returns both drop this app's own entry, and opening an installed gift starts its app
 * rather than a store page.
 */
package com.prisario.appwall;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWallManagerTest {

    @Test
    public void loadsTheServedGiftsLeavingOutThisApp() throws InterruptedException {
        List<GiftEntity> gifts = ServedGifts.load();
        AppWallManager manager = AppWallManager.getInstance();
        assertEquals(5, manager.getGiftList().getGifts().size());
        // The raw gift list holds five entries, but the app count is four, because this app's own
        // entry is not counted.
        assertEquals(4, manager.getAppCount());
        // The fifth raw entry is the one missing from the list that load returns, so it is the
        // entry that gets filtered out.
        assertFalse(gifts.contains(manager.getGiftList().getGifts().get(4)));
        assertEquals("Notes", gifts.get(0).getTitle());
    }

    @Test
    public void openGiftLaunchesAnInstalledApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName music = new ComponentName("example.gift.music", "example.gift.music.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The two shadow calls together give the music package a launcher activity, and the
        // isInstalled assertion below relies on that.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(music);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(music, launcher);
        GiftEntity musicGift = ServedGifts.load().get(1);
        assertTrue(musicGift.isInstalled());

        AppWallManager.getInstance().openGift(musicGift);
        // The started component is the registered main activity itself, and opening the gift also
        // marks it clicked.
        assertEquals(music, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(musicGift.isClicked());
    }
}
