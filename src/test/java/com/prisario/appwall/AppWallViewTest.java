/*
 * Builds each app wall view inside a bare activity and checks how it reads its XML attributes, how
 * it lays itself out, and whether it shows the gift count. It also checks that the layout rotates
 * through gifts on a timer, and what a click or touch opens. The count and rotation tests load the
 * served gifts first, so the manager has four gifts to show. Started screens are read from the
 * shadow application's queue of started intents.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWallViewTest {

    /**
     * Pops the next started activity off the application's queue, so each call checks exactly one
     * start and fails when nothing was started.
     */
    private static void assertAppWallStarted() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appWallViewReadsItsAttributesAndOpensTheWall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes are given as resource references and a pixel size, the same form XML
        // inflation would pass them in.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.appwallImage, "@drawable/appwall_hot")
                .addAttribute(R.attr.appwallTextBackground, "@drawable/appwall_new_2")
                .addAttribute(R.attr.appwallTextSize, "20px")
                .build();
        AppWallView view = new AppWallView(activity, attrs);
        // The image (24 x 12 dp) plus half the badge (24 x 12 dp), at density 1.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.AT_MOST));
        // With AT_MOST 1000 the view picks its own size: 24 + 24/2 = 36 wide and 12 + 12/2 = 18
        // high.
        assertEquals(36, view.getMeasuredWidth());
        assertEquals(18, view.getMeasuredHeight());

        view.performClick();
        assertAppWallStarted();
    }

    @Test
    public void appWallIconViewCountsTheGiftsAndOpensTheWall() throws Exception {
        // Loads the gifts before the view is built, so the badge can show the four gifts already
        // held by the manager.
        ServedGifts.load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallIconView view = new AppWallIconView(activity);
        activity.setContentView(view);

        assertEquals("4", ((TextView) view.findViewById(R.id.tv_des_num)).getText().toString());
        // The icon inside the view, not the view itself, is what opens the wall.
        view.findViewById(R.id.iv_des_icon).performClick();
        assertAppWallStarted();
    }

    @Test
    public void animLayoutFlipsThroughTheGiftsAndATouchOpensTheShownOne() throws Exception {
        ServedGifts.load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.appwallItemLayout, "@layout/gift_grid_item")
                .addAttribute(R.attr.appwallAnimStyle, "flipClockwise")
                .addAttribute(R.attr.appwallInterval, "3000")
                .build();
        AppWallAnimLayout layout = new AppWallAnimLayout(activity, attrs);
        activity.setContentView(layout);
        // Running the main looper's pending work lets the layout bind its first gift, Notes,
        // before the first assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", layout.getCurrentHolder().entity.getTitle());

        // One 3000 ms interval gives exactly one flip, to the second gift and the second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("Music Player", layout.getCurrentHolder().entity.getTitle());
        assertEquals(1, layout.getDisplayedChild());

        // A down and then an up at (1, 1) make a tap on the shown gift, Music Player, which has no
        // installed app here, so its store page opens.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // 2000 ms gives the tap's handling time to finish while staying short of the next 3000 ms
        // flip, so Music Player is still the gift shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=example.gift.music"), opened.getData());
    }
}
