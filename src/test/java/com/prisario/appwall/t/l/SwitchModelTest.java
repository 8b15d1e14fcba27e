/*
 * Checks the rotating switch parts against the served gifts. A finder steps round the first three
 * gifts and keeps its place over unbind and bind. A model passes the manager's change notices only
 * to listeners still registered. A main-looper timer fires once per interval, and only while
 * enabled.
 */
package com.prisario.appwall.t.l;

import android.os.Looper;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.ServedGifts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchModelTest {

    private static String title(GiftEntity gift) {
        // Allows a null gift, so a finder that returns nothing gives a null title rather than an
        // exception.
        return gift == null ? null : gift.getTitle();
    }

    @Test
    public void finderStepsRoundTheFirstGiftsAndKeepsItsPlaceOverUnbind() throws Exception {
        ServedGifts.load();
        SwitchModel model = AppWallManager.getInstance().getSwitchModel();
        // The steps below cycle through Notes, Music Player and Weather only, wrapping back to
        // Notes after the third.
        RotatingSwitchFinder finder = (RotatingSwitchFinder) SwitchModel.createFinder(0, 3, 5000);
        finder.load(model.getItems());
        assertEquals("Notes", title(finder.current()));
        assertEquals("Music Player", title(finder.next()));
        assertEquals("Weather", title(finder.next()));
        assertEquals("Notes", title(finder.next()));
        // The fifth step leaves Music Player current, and unbind must keep that place.
        finder.next();

        // After unbind and bind with the same items, current is still Music Player and the next
        // step goes on to Weather.
        finder.unbind(model.getItems());
        assertEquals("Music Player", title(finder.current()));
        finder.bind(model.getItems());
        assertEquals("Weather", title(finder.next()));
    }

    @Test
    public void modelPassesTheAppWallsChangesOnWhileItHasListeners() throws Exception {
        ServedGifts.load();
        SwitchModel model = AppWallManager.getInstance().getSwitchModel();
        List<Integer> told = new ArrayList<>();
        // Records only the size of each list passed, which is four here.
        SwitchListener listener = items -> told.add(items.size());
        model.addListener(listener);
        AppWallManager.getInstance().notifyDataChanged();
        model.removeListener(listener);
        AppWallManager.getInstance().notifyDataChanged();
        // Only the change made while the listener was added reached it.
        assertEquals(List.of(4), told);
    }

    @Test
    public void timerRunsItsTaskEachIntervalWhileEnabled() {
        int[] runs = {0};
        SwitchTimer timer = new SwitchTimer(() -> runs[0]++, 8000);
        // Scheduling while still disabled runs nothing, even past the 8000 ms interval.
        timer.schedule();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, runs[0]);

        timer.setEnabled(true);
        timer.schedule();
        // The first run comes exactly one interval after schedule: none at 7999 ms, one at 8000
        // ms, and a second at 16000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertEquals(0, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, runs[0]);

        // After cancel no further run comes within 20 s, which is two and a half intervals.
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, runs[0]);
    }
}
