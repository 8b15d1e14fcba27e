/*
 * Drives the gift wall screen in two states. With the served gifts loaded, it fills two grids by
 * gift type, and a cell click opens that gift. With the load held back, it shows a loading view
 * until a finish with no gifts brings in the empty view and a failure toast.
 */
package com.prisario.appwall;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.camera.gallery.util.executor.ExecutorPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    /**
     * Reads a cell's title through the grid's child views, so the grid must be laid out and the
     * position must be on screen.
     */
    private static String title(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_gift_title)).getText().toString();
    }

    @Test
    public void giftsFillTheGridsByTypeAndACellOpensItsGift() throws Exception {
        ServedGifts.load();
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();

        GridView first = activity.findViewById(R.id.gift_grid_view_first);
        GridView second = activity.findViewById(R.id.gift_grid_view_second);
        // Of the served types 0, 1, 3 and 6, the first three gifts go to the first grid and Puzzle
        // Game, type 6, sits alone in the second.
        assertEquals(3, first.getAdapter().getCount());
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("Weather", title(first, 2));
        assertEquals("Puzzle Game", title(second, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_grid_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gift_empty_view).getVisibility());

        // The cell at position 1 is Music Player; with no app installed for it, opening falls back
        // to a view intent on its store page.
        first.getChildAt(1).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=example.gift.music"), opened.getData());
        assertTrue(((GiftEntity) first.getAdapter().getItem(1)).isClicked());
    }

    @Test
    public void aLoadFinishedWithoutGiftsShowsTheEmptyView() throws Exception {
        // The manager loads on its executor's only thread: held here, the load waits.
        CountDownLatch hold = new CountDownLatch(1);
        // await has no timeout, so this task holds the thread until countDown runs in the finally
        // block.
        ExecutorPools.getCachedExecutor().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            GiftActivity activity = Robolectric.buildActivity(GiftActivity.class).setup().get();
            // The load cannot run yet, so the screen is still in its loading state.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_loading).getVisibility());

            // Finishing while the manager holds no gifts takes the failure path.
            activity.onLoadFinished();

            assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_empty_view).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.gift_loading).getVisibility());
            assertEquals(activity.getString(R.string.gift_load_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Releasing the thread even when an assertion fails keeps later loads on the same
            // executor from waiting forever.
            hold.countDown();
        }
    }
}
