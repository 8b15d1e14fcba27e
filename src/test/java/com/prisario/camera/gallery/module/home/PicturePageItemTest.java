/*
 * Runs the gallery home's Pictures page under Robolectric over PNGs written into DCIM/Camera with
 * chosen modified times. It checks the date-grouped list, selection mode, the details screen, the
 * empty state, drag selection and the pull-down count panel. Each test writes its photos before
 * launch, because launch installs the media store provider and opens GalleryMainActivity, whose
 * page then loads asynchronously. The fields activity, list and adapter are set by launch and read
 * by row, header and centre, so those helpers need launch to have run and the row in question to
 * be bound.
 */
package com.prisario.camera.gallery.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.activity.DetailActivity;
import com.android.camera.gallery.util.DateUtils;
import com.android.camera.selection.manager.ImageSelectionManager;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.camera.gallery.view.refreshview.ExpainLayout;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery home's Pictures page over photos put into the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class PicturePageItemTest {
    /**
     * Noon on two different days of the local calendar, so photos with these times fall under
     * separate date headers.
     */
    private static final long MARCH_1 = time(Calendar.MARCH, 1);
    private static final long FEBRUARY_15 = time(Calendar.FEBRUARY, 15);

    private GalleryMainActivity activity;
    private RecyclerView list;
    private PictureAdapter adapter;

    /**
     * clear zeroes every field first, including seconds and milliseconds, so each constant is
     * exact to the minute. The month uses Calendar's zero-based constants.
     */
    private static long time(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2020, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Writes an 8 x 8 PNG and sets its modified time, which decides the date group the photo
     * appears under.
     */
    private static void photo(String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    /** Runs the main looper until the page's background load has arrived. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The provider is installed here, so photo must be called before launch. The theme is set
     * before setup so that inflation uses the gallery theme.
     */
    private void launch() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<GalleryMainActivity> controller = Robolectric.buildActivity(GalleryMainActivity.class);
        controller.get().setTheme(R.style.GalleryTheme);
        activity = controller.setup().get();
        list = activity.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        adapter = (PictureAdapter) list.getAdapter();
    }

    private void launchWithPhotos() throws Exception {
        launch();
        // Both conditions are needed: items in the adapter, and child views in the list so that
        // rows can be fetched by position.
        waitFor(() -> adapter.getItemCount() > 0 && list.getChildCount() > 0);
    }

    /**
     * The position must be laid out; findViewHolderForAdapterPosition returns null for a row that
     * has no bound view holder.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String header(int position) {
        return ((TextView) row(position).findViewById(R.id.item_header_title)).getText().toString();
    }

    @Test
    public void listsPhotosUnderTheirDates() throws Exception {
        photo("a.png", MARCH_1);
        // b is one hour before a on the same day, so both fall under MARCH_1's header.
        photo("b.png", MARCH_1 - 3_600_000L);
        photo("c.png", FEBRUARY_15);
        launchWithPhotos();

        // Newest day first: header, 2 photos, header, 1 photo.
        assertEquals(5, adapter.getItemCount());
        // View type 1 marks a header, which sits at positions 0 and 3 here.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(3));
        // Expected header texts are computed with the same DateUtils call from the constants, so
        // they match whatever the relative wording is.
        assertEquals(DateUtils.formatRelativeDate(activity, MARCH_1), header(0));
        assertEquals(DateUtils.formatRelativeDate(activity, FEBRUARY_15), header(3));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void selectModeCountsItemsAndBackClearsIt() throws Exception {
        photo("a.png", MARCH_1);
        photo("b.png", MARCH_1 - 3_600_000L);
        photo("c.png", FEBRUARY_15);
        launchWithPhotos();
        ImageSelectionManager selection = adapter.getSelectionManager();
        ViewFlipper title = activity.findViewById(R.id.title_switcher);

        // A long press on row 1, the first photo, enters select mode with that photo selected.
        row(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selection.isSelectionMode());
        assertEquals(1, title.getDisplayedChild());
        TextView count = activity.findViewById(R.id.select_count);
        assertEquals(activity.getString(R.string.selected_count, 1), count.getText().toString());

        // A tap toggles an item; the day's check selects the whole day.
        row(2).performClick();
        // Row 3 is FEBRUARY_15's header. Its check adds c, so the count is 1 (long press) + 1 (tap
        // on b) + 1 (c) = 3.
        row(3).findViewById(R.id.item_header_checked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, selection.getItems().size());
        assertEquals(activity.getString(R.string.selected_count, 3), count.getText().toString());

        // Back while selecting must clear the selection and restore the title without finishing
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(selection.isSelectionMode());
        assertTrue(selection.getItems().isEmpty());
        assertEquals(0, title.getDisplayedChild());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void detailsOfTwoSelectedPhotosShowTheirCountSizeAndFolder() throws Exception {
        photo("a.png", MARCH_1);
        photo("b.png", MARCH_1 - 3_600_000L);
        launchWithPhotos();
        row(1).performLongClick();
        // Together with the long press on row 1, this selects both photos, a and b.
        row(2).performClick();
        // The details menu entry records a start of DetailActivity; the recorded intent is then
        // used to build that screen.
        activity.onMenuItemClick(PopupMenuItem.create(R.string.main_exif), list);
        Intent open = shadowOf(activity).getNextStartedActivity();
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class, open).setup().get();

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The expected size is the sum of both file lengths, formatted the same way as by the
        // platform Formatter.
        long size = new File(dir, "a.png").length() + new File(dir, "b.png").length();
        assertEquals("2", ((TextView) details.findViewById(R.id.detail_count)).getText().toString());
        assertEquals(Formatter.formatFileSize(details, size), ((TextView) details.findViewById(R.id.detail_size)).getText().toString());
        assertEquals(dir.getAbsolutePath(), ((TextView) details.findViewById(R.id.detail_path)).getText().toString());
        // Both photos share one folder, so that folder is shown as the path; in this two-photo
        // case the resolution row is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.detail_resolution).getVisibility());
    }

    @Test
    public void showsEmptyViewWithoutMedia() throws Exception {
        // No photo is written, so the load ends with an empty list.
        launch();
        // The empty view is searched for from the window's root view, outside the sliding select
        // layout.
        View empty = activity.findViewById(R.id.sliding_select_layout).getRootView().findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void dragSelectsARange() throws Exception {
        // Eight photos a minute apart on one day: the header is at 0 and the photos are at
        // positions 1 to 8.
        for (int i = 0; i < 8; i++) {
            photo("p" + i + ".png", MARCH_1 - i * 60_000L);
        }
        launchWithPhotos();
        // Select mode is entered with no item picked, so every selection below comes from the
        // drag.
        adapter.enterSelectMode();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingSelectLayout layout = activity.findViewById(R.id.sliding_select_layout);

        // From item 1 sideways to item 3, then down to item 7 (the next row): items 1..7.
        long down = SystemClock.uptimeMillis();
        float[] from = centre(layout, 1);
        float[] side = centre(layout, 3);
        float[] to = centre(layout, 7);
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, side[0], side[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, side[0], side[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Positions 1..7 are seven photos, so the eighth photo stays out of the selection.
        assertEquals(7, adapter.getSelectionManager().getItems().size());
        // Index 7 of the image list is the photo just after the dragged range, which must remain
        // unselected.
        assertFalse(adapter.getSelectionManager().isSelected(adapter.getSelectedImages().get(7)));
    }

    // Without the mend, once the count panel had settled open a further pull started again from
    // 0, so the panel jumped shut and the release collapsed it.
    @Test
    public void pullingTheOpenCountPanelFurtherKeepsItOpen() throws Exception {
        photo("a.png", MARCH_1);
        photo("b.png", MARCH_1 - 3_600_000L);
        launchWithPhotos();
        ExpainLayout expain = activity.findViewById(R.id.photo_expain_view);
        View header = expain.getChildAt(0); // the top panel, added first by ExpainBaseView
        // The panel's open height is 30 dp converted to pixels. Both pulls must end with the panel
        // at exactly this height.
        int open = AppUtils.dpToPx(activity, 30);
        float x = expain.getWidth() / 2f;
        // The first move goes one pixel beyond this slop, so it is just past the point where the
        // panel takes the gesture.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // The list is at its top: a long pull down opens the panel, which settles at its height.
        pull(expain, x, 100, 100 + slop + 1, 400);
        assertEquals(open, header.getLayoutParams().height);

        // A short pull further down grows it; the release settles it open again.
        pull(expain, x, 100, 100 + slop + 1, 100 + slop + 21);
        assertEquals(open, header.getLayoutParams().height);
        // The list must be shifted down by the same amount as the panel's open height.
        assertEquals(open, (int) list.getTranslationY());
    }

    /** Down at from, a move past the touch slop (taken by the panel), a move to to, up there. */
    private static void pull(View layout, float x, float from, float past, float to) {
        // All four events share one down time and advance 10 ms each, so they form a single
        // gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, past, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, to, 0));
        // Advances the looper clock by 600 ms so the settling after release completes before the
        // caller reads sizes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The centre of the item at {@code position}, in the layout's coordinates. */
    private float[] centre(View layout, int position) {
        // Subtracting the two window positions converts the item's place into coordinates inside
        // layout, which is what its dispatchTouchEvent receives.
        View item = row(position);
        int[] itemAt = new int[2];
        int[] layoutAt = new int[2];
        item.getLocationInWindow(itemAt);
        layout.getLocationInWindow(layoutAt);
        return new float[]{itemAt[0] - layoutAt[0] + item.getWidth() / 2f, itemAt[1] - layoutAt[1] + item.getHeight() / 2f};
    }
}
