/*
 * Exercises the trash end to end on two small PNGs in DCIM/Camera: a.png, and b.png an hour older.
 * Each test starts its activities through start, which themes them and records their controllers
 * so tearDown destroys them. trash moves photos with DeleteOperation the way the gallery does,
 * openTrash waits for TrashActivity to settle, and confirm checks and accepts the latest dialog.
 * Every check after an action goes through waitFor, which sleeps and idles the main looper until
 * the condition holds. The tests cover deleting from the home list, restoring, deleting for good
 * and the trash preview.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.adapter.TrashAdapter;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.DeleteOperation;
import com.android.camera.gallery.util.TrashUtil;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delete to the trash from the gallery home, the trash list, restore and delete for good. */
@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {
    private static final long TAKEN;

    static {
        // clear() zeroes every field, seconds and milliseconds included. TAKEN therefore depends
        // only on the fields set and the default time zone, so a restored photo's date can be
        // compared with it exactly.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2020, Calendar.MARCH, 1, 12, 0);
        TAKEN = calendar.getTimeInMillis();
    }

    /**
     * Every controller that start creates is kept here so tearDown can pause, stop and destroy its
     * activity after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private File a;
    private File b;

    /**
     * Writes an 8x8 PNG and sets its modified time, the value the restore test expects back from
     * getDateTaken.
     */
    private static File photo(String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 500 passes of 10 ms; the closing assert turns a timeout into a test failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        a = photo("a.png", TAKEN);
        // b is 3,600,000 ms, one hour, older than a. Both therefore fall on the same day, and a is
        // the newer of the two.
        b = photo("b.png", TAKEN - 3_600_000L);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Activities are torn down in the order they were started.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set before setup runs onCreate. Recording the controller before setup means
        // tearDown still reaches it if setup throws.
        controller.get().setTheme(R.style.GalleryTheme);
        controllers.add(controller);
        return controller.setup().get();
    }

    private TrashActivity openTrash() throws Exception {
        TrashActivity trash = start(TrashActivity.class, null);
        // Waits until isScrollToBottom turns false before the caller reads the trash list.
        waitFor(() -> !trash.isScrollToBottom);
        return trash;
    }

    /** Moves the photos to the trash as the gallery's delete does. */
    private void trash(File... files) throws Exception {
        List<ImageEntity> images = new ArrayList<>();
        for (File file : files) {
            // Entities are looked up in AlbumManager by path, so each path must resolve there
            // before the move.
            images.add(AlbumManager.getInstance().getImageEntity(file.getPath()));
        }
        boolean[] done = new boolean[1];
        // The callback sets done[0]. A one-element array is used because the lambda can only
        // capture effectively final locals.
        new DeleteOperation(RuntimeEnvironment.getApplication(), images, () -> done[0] = true).moveToTrash();
        // The wait needs both the callback and a trash count equal to the number of files moved.
        waitFor(() -> done[0] && TrashUtil.getTrashImages().size() == files.length);
    }

    private static void confirm(String message) {
        // Fails if the latest dialog's message differs from the expected string, then presses its
        // OK button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
    }

    @Test
    public void deleteFromTheHomeMovesThePhotoToTheTrash() throws Exception {
        GalleryMainActivity home = start(GalleryMainActivity.class, null);
        RecyclerView list = home.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        // The three adapter items are the day header and the two photos. Waiting for a child as
        // well ensures rows are bound before a view holder is looked up by position.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);

        // Day header, a.png, b.png: select a.png and delete it.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.select_delete).performClick();
        // The expected text is confirm_trash formatted with a count of 1, matching the single
        // selected photo.
        confirm(home.getString(R.string.confirm_trash, 1));
        // After the move the list holds 2 items, the header and b.png, and only b.png remains in
        // AlbumManager.
        waitFor(() -> !a.exists() && list.getAdapter().getItemCount() == 2);

        assertNull(AlbumManager.getInstance().getImageEntity(a.getPath()));
        assertEquals(1, AlbumManager.getInstance().getImageCount());

        // The menu row of the Pictures page opens the trash, which lists the photo.
        home.onMenuItemClick(PopupMenuItem.create(R.string.trash), null);
        // Passing a menu item built from the trash string stands in for tapping that row. The
        // started intent is then replayed into a TrashActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TrashActivity.class.getName(), intent.getComponent().getClassName());
        TrashActivity trash = start(TrashActivity.class, intent);
        // Waiting for one bound child keeps getChildAt(0) from returning null below.
        waitFor(() -> trash.mAdapter.getItemCount() == 1 && trash.mRecyclerView.getChildCount() == 1);
        ImageEntity item = trash.mAdapter.getItems().get(0);
        // The trash entry keeps the photo's original path, while its own path points at a file
        // inside the trash directory.
        assertEquals(a.getPath(), item.getOriginalPath());
        assertTrue(new File(item.getPath()).exists());
        assertTrue(item.getPath().startsWith(TrashUtil.getTrashDir().getPath()));
        TextView days = trash.mRecyclerView.getChildAt(0).findViewById(R.id.trash_item_days);
        // For a photo just moved to the trash, the days label must read setting_trash_times_value
        // formatted with "29".
        assertEquals(trash.getString(R.string.setting_trash_times_value, "29"), days.getText().toString());
        assertEquals(View.VISIBLE, trash.mRestore.getVisibility());
    }

    @Test
    public void restoreBringsTheFileAndItsRowBack() throws Exception {
        trash(a);
        TrashActivity activity = openTrash();
        assertEquals(1, activity.mAdapter.getItemCount());

        // With nothing selected, the restore button has to bring back the only item. The wait
        // covers both the file reappearing and the row leaving.
        activity.mRestore.performClick();
        waitFor(() -> a.exists() && activity.mAdapter.getItemCount() == 0);

        ImageEntity restored = AlbumManager.getInstance().getImageEntity(a.getPath());
        assertNotNull(restored);
        // The restored entry's date taken equals TAKEN, the modified time set in photo, so the
        // move and the restore kept that time.
        assertEquals(TAKEN, restored.getDateTaken());
        assertEquals(2, AlbumManager.getInstance().getImageCount());
        assertTrue(TrashUtil.getTrashImages().isEmpty());
        // With the trash empty, the restore button hides and the empty view shows.
        assertEquals(View.GONE, activity.mRestore.getVisibility());
        assertEquals(View.VISIBLE, activity.mEmptyView.getVisibility());
    }

    @Test
    public void deleteForGoodRemovesTheSelectedFile() throws Exception {
        trash(a, b);
        TrashActivity activity = openTrash();
        waitFor(() -> activity.mRecyclerView.getChildCount() == 2);
        // The last deleted comes first: select b.png and delete it for good.
        TrashAdapter adapter = activity.mAdapter;
        // The trashed file's path is read before deletion, so the wait checks that this file
        // disappears rather than b.png's original.
        File bInTrash = new File(adapter.getItems().get(0).getPath());
        activity.mRecyclerView.getChildAt(0).performLongClick();
        // A long press on the first row enters selection with exactly that item selected.
        assertEquals(Collections.singletonList(adapter.getItems().get(0)), adapter.getSelector().getItems());

        activity.onMenuItemClick(PopupMenuItem.create(R.string.delete), null);
        confirm(activity.getString(R.string.confirm_delete, 1));
        waitFor(() -> !bInTrash.exists() && adapter.getItemCount() == 1);

        assertFalse(b.exists());
        // Deleting ends selection mode, and the only trash entry left is a.png's.
        assertFalse(adapter.getSelector().isSelectionMode());
        assertEquals(a.getPath(), TrashUtil.getTrashImages().get(0).getOriginalPath());
        assertNull(AlbumManager.getInstance().getImageEntity(b.getPath()));
    }

    @Test
    public void thePreviewShowsTheTappedItemAndRestoresOrDeletesIt() throws Exception {
        trash(a, b);
        TrashActivity activity = openTrash();
        waitFor(() -> activity.mRecyclerView.getChildCount() == 2);
        // Child 1 is a.png, trashed before b.png, which the preview then shows at pager position 1
        // of 2.
        activity.mRecyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PhotoPreviewTrashActivity preview = start(PhotoPreviewTrashActivity.class, intent);
        ViewPager pager = preview.findViewById(R.id.trash_pager);
        TextView title = preview.findViewById(R.id.trash_title);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("a.png", title.getText().toString());

        // The bars hide by themselves; a tap on the picture shows them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // idleFor advances the looper clock by four seconds without real waiting, enough for the
        // bars to hide themselves.
        assertEquals(View.GONE, preview.mActionBarLayout.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, preview.mActionBarLayout.getVisibility());

        preview.findViewById(R.id.trash_restore).performClick();
        // Restoring removes a.png's page, leaving one page, and the title moves to b.png.
        waitFor(() -> a.exists() && pager.getAdapter().getCount() == 1);
        assertEquals("b.png", title.getText().toString());
        assertNotNull(AlbumManager.getInstance().getImageEntity(a.getPath()));

        preview.findViewById(R.id.trash_delete).performClick();
        confirm(preview.getString(R.string.confirm_delete, 1));
        // Deleting the last page has to finish the preview; the wait ends once isFinishing is
        // true.
        waitFor(preview::isFinishing);
        assertTrue(TrashUtil.getTrashImages().isEmpty());
        assertFalse(b.exists());
    }
}
