/*
 * Exercises ScaleImageView's rotate gesture and rotateBy in a 400x400 view holding a 40x30 bitmap,
 * with rotation enabled. The test subscribes itself to RotateEvent and records the degrees each
 * event carries. Gestures are built from raw MotionEvents and sent through the root view. After
 * each one the main looper runs for 500 ms so the snap settles before the applied orientation, the
 * view's rotation and the recorded turns are checked.
 */
package com.android.camera.gallery.view.subscaleview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.prisario.camera.gallery.module.b.RotateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Turning the picture: a two-finger twist snaps to quarter turns, and a settled turn is told. */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageViewTest {
    /**
     * Degrees of each RotateEvent, in posting order.
     */
    private final List<Integer> turns = new ArrayList<>();
    private ScaleImageView view;

    @Subscribe
    public void onRotate(RotateEvent event) {
        turns.add(event.getDegrees());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ScaleImageView(activity);
        view.setImage(ImageSource.bitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        view.setRotateEnable(true);
        // A fixed 400x400 layout keeps the twist points at x 200 to 300 inside the view.
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Two fingers 100 px apart, the second one turned by {@code degrees} around the first. */
    private void twist(float degrees) {
        // Every event uses this start as its down time; later steps are stamped 100 and 200 ms
        // after it.
        long t = SystemClock.uptimeMillis();
        double a = Math.toRadians(degrees);
        float[][] start = {{200, 200}, {300, 200}};
        // The second finger ends on a circle of radius 100 around the first at the given angle;
        // for 90 degrees that is (200, 300), and since y grows downward, positive degrees turn
        // clockwise on screen.
        float[][] end = {{200, 200}, {200 + (float) (100 * Math.cos(a)), 200 + (float) (100 * Math.sin(a))}};
        send(t, MotionEvent.ACTION_DOWN, start, 1);
        // The pointer index goes into the action's index bits, so this is the second finger, index
        // 1, going down.
        send(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start, 2);
        send(t + 100, MotionEvent.ACTION_MOVE, end, 2);
        // The second finger lifts before the first, so the gesture ends in the usual order of a
        // two-finger touch.
        send(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), end, 2);
        send(t + 200, MotionEvent.ACTION_UP, end, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Builds one event with count pointers, ids 0 to count - 1, taken from the first count rows of
     * points.
     */
    private void send(long time, int action, float[][] points, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Down time and event time are the same value; pressure and size are 1, everything else 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Through the window, so the points reach the view in its own (turned) frame.
        view.getRootView().dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain hands out pooled events.
        event.recycle();
    }

    @Test
    public void twistSnapsToTheNearestQuarterTurn() {
        // 30 degrees is under half a quarter turn, so the picture snaps back to 0 and no turn is
        // reported.
        twist(30);
        assertEquals(0, view.getAppliedOrientation());
        assertEquals(0f, view.getRotation(), 0f);
        assertTrue(turns.isEmpty());

        // 70 degrees passes 45 and snaps to 90; the view's own rotation is back at 0, so the turn
        // lives in the applied orientation, and the gesture flag is cleared.
        twist(70);
        assertEquals(90, view.getAppliedOrientation());
        assertEquals(0f, view.getRotation(), 0f);
        assertEquals(List.of(90), turns);
        assertFalse(view.isRotatting);

        // From 90, a -100 degree twist snaps to a -90 change, giving 0 again; that change is
        // reported as 270, not -90.
        twist(-100);
        assertEquals(0, view.getAppliedOrientation());
        assertEquals(List.of(90, 270), turns);
    }

    @Test
    public void rotateByTurnsAQuarter() {
        // The same quarter turn without a gesture: orientation 90 and a single event of 90 once
        // the looper has run.
        view.rotateBy(90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(90, view.getAppliedOrientation());
        assertEquals(List.of(90), turns);
    }
}
