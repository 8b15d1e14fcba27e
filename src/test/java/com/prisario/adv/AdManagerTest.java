/*
 * Checks AdManager's banner and leave interstitial under Robolectric, letting the main looper run
 * for seconds so ad loads and closes complete. AdManager is a singleton and the show count carries
 * from one activity to the next, so in the last test each leave uses a new activity while the
 * count keeps rising.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdRequestHelper;
import com.prisario.adv.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import photo.filter.selfie.beauty.camera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's ad entry: the banner and the interstitial on leaving. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void bannerGoesIntoTheContainerOnceLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdManager.getInstance().showBanner(container);
        // Nothing is added before loading completes; after ten seconds on the looper exactly one
        // AdView is there.
        assertEquals(0, container.getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void leavingShowsThePreloadedInterstitialThenFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRequestHelper.refreshState();
        AdManager.getInstance().preload(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        AdManager.getInstance().showLeaveAd(activity);
        shadowOf(getMainLooper()).idle();
        // Leaving ends by finishing the activity, and the interstitial counts as one show.
        assertTrue(activity.isFinishing());
        assertEquals(1, AdUtils.getShowCount(activity));
    }

    @Test
    public void afterARateDialogLeftWithoutRatingTheNextTwoLeavesShowTheInterstitial() {
        // Four leaves in a row, each on a new activity with its own preload.
        for (int leave = 1; leave <= 4; leave++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdManager.getInstance().preload(activity);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Kept so a dialog opened by this leave can be told from one left over from an earlier
            // leave.
            Dialog before = ShadowDialog.getLatestDialog();
            AdManager.getInstance().showLeaveAd(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Show counts 0, 1, 2, 3: the rate dialog comes at count 1 only.
            assertEquals("leave " + leave, leave == 2, dialog != before && dialog instanceof RateDialog);
            if (leave == 2) {
                // On leave 2 the rate dialog is left through its exit button, without rating;
                // leaves 3 and 4 then show no rate dialog.
                dialog.findViewById(R.id.adv_rate_exit).performClick();
            }
            // Five seconds lets the ad close and the activity finish, whether or not a dialog came
            // first.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(activity.isFinishing());
        }
    }
}
