/*
 * Opens the single-gift display screen through its static launcher and follows it from start to
 * close, recording each listener callback in order. The launcher only queues an intent, so the
 * test builds the activity from that intent itself. It then checks the shown gift and its row of
 * extra gifts, and finally closes and tears down the screen to see the close reported exactly
 * once.
 */
package com.prisario.appwall;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.adv.agent.AdListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftDisplayActivityTest {

    @Test
    public void showsTheGiftTellsTheListenerAndClosesOnce() throws Exception {
        List<GiftEntity> gifts = ServedGifts.load();
        List<String> events = new ArrayList<>();
        // Each callback appends its name, so the list records both order and count; used and
        // loaded are never expected here.
        AdListener2 listener = new AdListener2() {
            public void onAdUsed() {
                events.add("used");
            }

            public void onAdLoaded(boolean success) {
                events.add("loaded " + success);
            }

            public void onAdClosed() {
                events.add("closed");
            }

            public void onAdOpened() {
                events.add("opened");
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // Notes is the gift on show; Music Player and Weather, copied into a list of their own,
        // are the extras.
        GiftDisplayActivity.openGiftDisplay(app, gifts.get(0), new ArrayList<>(gifts.subList(1, 3)), listener);
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityController<GiftDisplayActivity> controller = Robolectric.buildActivity(GiftDisplayActivity.class, intent).setup();
        GiftDisplayActivity activity = controller.get();
        assertEquals(List.of("opened"), events);
        assertEquals("Notes", ((TextView) activity.findViewById(R.id.gift_display_title)).getText().toString());
        ViewGroup row = activity.findViewById(R.id.gift_display_gift);
        assertEquals("Weather", ((TextView) row.getChildAt(1).findViewById(R.id.adv_gift_title)).getText().toString());
        // Weather, the second extra, sits at index 1; the cell at index 2 has no third extra to
        // show and is invisible.
        assertEquals(View.INVISIBLE, row.getChildAt(2).getVisibility());

        activity.findViewById(R.id.gift_display_close).performClick();
        // Destroying the screen after the close click must not report a second close, so closed
        // appears only once.
        controller.pause().stop().destroy();

        assertTrue(activity.isFinishing());
        assertEquals(List.of("opened", "closed"), events);
    }
}
