/*
 * Tests the interstitial show strategies, the rate dialog RateShower opens and
 * CustomProgressDialog replacement. setUp builds an activity, preloads through AdManager and
 * resets the static request flags and LimitShower's count, so each test starts from the same flags
 * and count. loadedAgent creates an interstitial agent and lets it load for ten seconds before a
 * shower gets it. The tests check the onFinish calls, whether the activity finishes, the agent's
 * state and the show count.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.prisario.adv.AdManager;
import com.prisario.adv.agent.AdAgent;
import com.prisario.adv.agent.InterstitialAdAgent;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.util.AdUtils;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.ServedGifts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import photo.filter.selfie.beauty.camera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial show strategies and the rate dialog they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ShowerTest {
    private Activity activity;
    /**
     * Counts onFinish calls; JUnit builds a new instance per test, so it starts at 0.
     */
    private int finishes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the camera screen does on start; it also gives AdManager this app.
        AdManager.getInstance().preload(activity);
        AdRequestHelper.refreshState();
        AdRequestHelper.setNeedRate(false);
        AdRequestHelper.setForceShow(false);
        LimitShower.resetIntervalCount();
    }

    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private InterstitialAdAgent loadedAgent() {
        InterstitialAdAgent agent = (InterstitialAdAgent) AdAgent.createAgent(activity, "interstitial");
        agent.load();
        idle(10);
        // Fails early if the agent has not reached state 2 after ten seconds.
        assertEquals(2, agent.getState());
        return agent;
    }

    @Test
    public void activityShowerRunsOnFinishOnceAfterTheAdAndFinishes() {
        InterstitialAdAgent agent = loadedAgent();
        // Showing disables further shows at once, before the ad has run.
        new ActivityShower(activity).setOnFinish(() -> finishes++).setFinishOnClose(true).show(agent, false);
        assertTrue(AdRequestHelper.isShowDisabled());
        idle(5); // past the 3000 ms fallback too
        // onFinish ran once even though both the ad close and the fallback passed; the agent ends
        // at 7 and one show is counted.
        assertEquals(1, finishes);
        assertTrue(activity.isFinishing());
        assertEquals(7, agent.getState());
        assertEquals(1, AdUtils.getShowCount(activity));
    }

    @Test
    public void activityShowerWithoutAgentFinishesAtOnce() {
        // With no agent nothing is shown, and onFinish and finishing happen synchronously within
        // show.
        new ActivityShower(activity).setOnFinish(() -> finishes++).setFinishOnClose(true).show(null, false);
        assertEquals(1, finishes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityShowerRefusesWhenARatingIsDue() {
        assertTrue(new ActivityShower(activity).canShow());
        // After one counted show a rating is due and ActivityShower refuses; turning the rate
        // prompt off lifts both.
        AdRequestHelper.prepareShow(activity); // one interstitial shown
        assertFalse(new ActivityShower(activity).canShow());
        assertTrue(AdUtils.shouldShowRate(activity));
        AdUtils.setRateEnabled(activity, false);
        assertTrue(new ActivityShower(activity).canShow());
        assertFalse(AdUtils.shouldShowRate(activity));
    }

    @Test
    public void limitShowerAllowsAfterThreeAttemptsAndRestartsWhenAnAdOpens() {
        // Each show with a null agent is one counted attempt and calls the onFinish2 callback.
        LimitShower shower = new LimitShower(activity, "interstitial", "save").setOnFinish2(() -> finishes++);
        shower.show(null, false);
        assertFalse(shower.canShow());
        shower.show(null, false);
        assertFalse(shower.canShow());
        shower.show(null, false);
        // The third attempt makes canShow true; the three attempts each called onFinish2, and
        // onAdOpened then starts the count over.
        assertTrue(shower.canShow());
        assertEquals(3, finishes);
        shower.onAdOpened();
        assertFalse(shower.canShow());
        // A forced show needs one counted attempt only.
        AdRequestHelper.setForceShow(true);
        // With forced show, a single attempt after the reset is enough.
        shower.show(null, false);
        assertTrue(shower.canShow());
    }

    @Test
    public void rateShowerAsksForARatingThenShowsTheAdThenFinishes() {
        InterstitialAdAgent agent = loadedAgent();
        // One counted show makes a rating due, which is the case RateShower handles.
        AdRequestHelper.prepareShow(activity);
        assertFalse(new ActivityShower(activity).canShow()); // a rating is due
        new RateShower(activity).setOnFinish(() -> finishes++).show(agent, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        // The agent stays loaded and unused while the rate dialog is up.
        assertEquals(2, agent.getState());

        ViewGroup stars = dialog.findViewById(R.id.adv_rate_star_container);
        // Clicking the fourth child of the star container closes the dialog and turns the rate
        // prompt off; the ad then shows within a second.
        stars.getChildAt(3).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AdUtils.shouldShowRate(activity));
        idle(1);
        assertEquals(7, agent.getState()); // shown, opened, closed
        assertEquals(0, finishes); // the leaving dialog covers the delay
        idle(2);
        // onFinish runs between one and three seconds after the click.
        assertEquals(1, finishes);
    }

    @Test
    public void defaultShowerWithoutAgentShowsAGiftPageAndFinishesWhenItCloses() throws InterruptedException {
        // Gift data is loaded first so the shower has something to open.
        ServedGifts.load();
        new DefaultShower(activity).setOnFinish(() -> finishes++).show(null, true);
        // With no agent the shower starts GiftDisplayActivity, read here from the activity's
        // record of started intents.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftDisplayActivity.class.getName(), page.getComponent().getClassName());
        // The gift page is built from that intent; onFinish runs only when its close button is
        // clicked, not when the page starts.
        GiftDisplayActivity display = Robolectric.buildActivity(GiftDisplayActivity.class, page).setup().get();
        assertEquals(0, finishes);
        display.findViewById(R.id.gift_display_close).performClick();
        assertEquals(1, finishes);
    }

    @Test
    public void showingAProgressDialogWhileAnotherIsUpKeepsTheNewOne() {
        // The second dialog replaces the first: once the looper runs the first's dismiss callback
        // only the new one shows, and dismissAll then closes it.
        CustomProgressDialog.showSmallLoadingDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        CustomProgressDialog.showLeavingDialog(activity, true);
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle(); // delivers the first dialog's dismiss callback
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        CustomProgressDialog.dismissAll();
        shadowOf(getMainLooper()).idle();
        assertFalse(second.isShowing());
    }
}
