/*
 * Tests AdAgent loading, showing and listener events, the spacing AdLoadQueue keeps between loads,
 * and how AdAgentManager caches and hands out agents. setUp empties the static queue and backdates
 * its last run by ten seconds, so the first load in each test can start at once. The idle helper
 * runs the main looper for the given time and then runs whatever is still due, which is where
 * queued loads and listener calls happen.
 */
package com.prisario.adv.agent;

import android.content.Context;
import android.os.SystemClock;

import com.prisario.adv.cache.AdAgentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad engine: agents loading through the queue and the ads SDK stand-in, and the agent cache. */
@RunWith(RobolectricTestRunner.class)
public class AdAgentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The queue is static: agents of earlier tests leave, and the last load is long past.
        AdLoadQueue.queue.clear();
        AdLoadQueue.lastRunTime = SystemClock.elapsedRealtime() - 10_000;
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsThenShowsOpensClosesAndIsReleased() {
        AdAgent agent = AdAgent.createAgent(app, "interstitial");
        // The group name interstitial yields an InterstitialAdAgent.
        assertTrue(agent instanceof InterstitialAdAgent);
        List<String> events = new ArrayList<>();
        agent.addListener(new AdListener2() {
            public void onAdUsed() { events.add("used"); }
            public void onAdLoaded(boolean success) { events.add("loaded:" + success); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdOpened() { events.add("opened"); }
        });
        agent.load();
        // State is 1 right after load and becomes 2 only once the looper has run the queued load.
        assertEquals(1, agent.getState());
        idle(0);
        assertEquals(2, agent.getState());

        agent.show();
        idle(0);
        // One load and one show produce this exact listener order, all delivered during the idle,
        // and leave the agent in state 7.
        assertEquals(Arrays.asList("loaded:true", "used", "opened", "closed"), events);
        assertEquals(7, agent.getState());
    }

    @Test
    public void queueSpacesLoadsByDelayMillis() {
        AdAgent first = AdAgent.createAgent(app, "interstitial");
        AdAgent second = AdAgent.createAgent(app, "interstitial");
        // Both loads are queued; only the first runs in the next idle, because the backdated last
        // run allows it.
        first.load();
        second.load();
        idle(0);
        assertEquals(2, first.getState());
        assertEquals(1, second.getState());
        // The second waits exactly delayMillis: one millisecond short it is still at 1, and the
        // last millisecond lets it run.
        idle(AdLoadQueue.delayMillis - 1);
        assertEquals(1, second.getState());
        idle(1);
        assertEquals(2, second.getState());
    }

    @Test
    public void managerHandsOutOnlyLoadedCachedAgentsAndRefills() {
        AdAgentManager manager = new AdAgentManager(app);
        // An unknown group name gives null.
        assertNull(manager.obtainAgent("no_such_group", false, true));
        // Nothing cached yet: nothing to show, but the cache starts loading one.
        assertNull(manager.obtainAgent("interstitial", true, true));
        // One delay is enough for that cache load to finish.
        idle(AdLoadQueue.delayMillis);
        // Taking the loaded agent with refill true starts a new load for the cache.
        AdAgent cached = manager.obtainAgent("interstitial", true, true);
        assertEquals(2, cached.getState());
        // The refill is still loading, so it stays cached and is not handed out.
        assertNull(manager.obtainAgent("interstitial", true, true));
        idle(AdLoadQueue.delayMillis);
        // The refill, now loaded, is a different agent from the one handed out before.
        AdAgent refill = manager.obtainAgent("interstitial", true, false);
        assertEquals(2, refill.getState());
        assertNotSame(cached, refill);
        // Taken without refill: the cache is empty until preloadAgent fills it.
        assertNull(manager.obtainAgent("interstitial", true, false));
        // preloadAgent loads a new agent into the cache emptied above.
        manager.preloadAgent("interstitial");
        idle(AdLoadQueue.delayMillis);
        assertEquals(2, manager.obtainAgent("interstitial", true, false).getState());
    }
}
