/*
 * Checks, under Robolectric, that the date receiver posts a ReloadEvent on the default EventBus
 * only once the day has changed, and that the locale receiver posts one when the locale changes.
 * Pages subscribes before each test and collects every reload. Both receivers are singletons, so
 * tearDown unregisters them from the activity along with the subscriber. After each broadcast the
 * main looper is idled, because the receivers and the event they post run there before the counts
 * are read.
 */
package com.android.camera.gallery.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.camera.store.data.event.DispatchEvent;
import com.prisario.camera.gallery.module.b.ReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The date and locale receivers make the gallery pages reload (their date headers change). */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the receiver reads Robolectric's clock, which the test moves to the next day.
@Config(instrumentedPackages = "com.android.camera.gallery")
public class DateChangeReceiverTest {
    /**
     * EventBus subscriber that keeps each ReloadEvent in arrival order; the test reads the list
     * size to count reloads and the first entry to check its code.
     */
    public static class Pages {
        final List<DispatchEvent> reloads = new ArrayList<>();

        @Subscribe
        public void onReload(ReloadEvent event) {
            reloads.add(event);
        }
    }

    private final Pages pages = new Pages();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered after the activity exists and unregistered in tearDown, so the default bus
        // stops delivering into this test's Pages once the test ends.
        EventBus.getDefault().register(pages);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(pages);
        // The receivers come from getInstance, so without this they would stay registered on the
        // activity of a finished test.
        DataChangeReceiver.getInstance().unregister(activity);
        LocaleChangeReceiver.getInstance().unregister(activity);
    }

    @Test
    public void newDayAndNewLocalePostReload() {
        DataChangeReceiver.getInstance().register(activity);
        // A time tick on the same day must not reload; idling first lets the receiver run before
        // the empty check.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("same day: no reload", pages.reloads.isEmpty());

        // Moved a whole day ahead; the date broadcast that follows must post exactly one event,
        // and its code is RELOAD.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        activity.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.reloads.size());
        assertEquals(DispatchEvent.RELOAD, pages.reloads.get(0).getCode());

        // The locale receiver is registered only now, so the earlier broadcasts never reached it;
        // its one reload takes the count from 1 to 2.
        LocaleChangeReceiver.getInstance().register(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pages.reloads.size());
    }
}
