/*
 * Tests the Albums page of the gallery home over two folders written by twoAlbums: Zoo in DCIM
 * with two photos and Beach in Pictures with one. launch writes the photos, registers the media
 * provider and sets grid or list mode. It then starts the home activity, switches its pager to
 * page 1 and waits until the album adapter holds the expected number of albums with rows bound.
 * Rows are read through row and text, and menu actions are fired by passing a PopupMenuItem to
 * onMenuItemClick. In grid mode row 0 is a header line, so albums start at row 1; in list mode
 * they start at row 0.
 */
package com.android.camera.gallery.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.DetailAlbumActivity;
import com.android.camera.gallery.util.TrashUtil;
import com.android.camera.gallery.adapter.SelectAlbumAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.GallerySettings;
import com.prisario.camera.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;
import com.prisario.gallery.popup.PopupMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery home's Albums page over photos in two folders: Zoo (2 photos, newest) and Beach (1). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPageItemTest {
    private GalleryMainActivity activity;
    private RecyclerView list;
    private SelectAlbumAdapter adapter;

    static File photo(File dir, String name, long time) throws Exception {
        // Creating the folder first lets the same call start a new album; the modified time set
        // afterwards orders the photo among the others.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Zoo in DCIM with two photos (the newest), Beach in Pictures with one. */
    static File twoAlbums() throws Exception {
        // The times only need to order the photos: z1 is newest, then z2, then b1. This puts Zoo
        // ahead of Beach before any sorting.
        File zoo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        photo(zoo, "z1.png", 3_000_000_000L);
        photo(zoo, "z2.png", 2_000_000_000L);
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach"),
                "b1.png", 1_000_000_000L);
        return zoo;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 passes of 10 ms with the main looper idled each time, then a last assert so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void launch(boolean listMode) throws Exception {
        twoAlbums();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Both albums are expected when nothing is hidden.
        launch(listMode, 2);
    }

    private void launch(boolean listMode, int albums) throws Exception {
        // The view mode is set in settings before the activity is built, so it is already in place
        // when the page is created.
        GallerySettings.getInstance().setViewAsList(listMode);
        ActivityController<GalleryMainActivity> controller = Robolectric.buildActivity(GalleryMainActivity.class);
        controller.get().setTheme(R.style.GalleryTheme);
        activity = controller.setup().get();
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        list = activity.findViewById(R.id.album_recyclerview);
        adapter = (SelectAlbumAdapter) list.getAdapter();
        // Waiting for a bound child as well as the count keeps row from finding no view holder.
        waitFor(() -> adapter.getAlbumCount() == albums && list.getChildCount() > 0);
    }

    private View row(int position) {
        // Only bound positions have a view holder. For any other position this lookup returns
        // null, and reading itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void menu(int titleId) {
        // Picks a menu row by its title string without opening the popup.
        activity.onMenuItemClick(PopupMenuItem.create(titleId), list);
    }

    @Test
    public void gridShowsBothAlbumsWithCounts() throws Exception {
        launch(false);
        // In grid mode row 0 is a text header carrying the album count.
        assertEquals("2 albums", ((TextView) row(0)).getText().toString());
        assertEquals("Zoo", text(1, R.id.album_item_name));
        assertEquals("2", text(1, R.id.album_item_count));
        assertEquals("Beach", text(2, R.id.album_item_name));
        assertEquals("1", text(2, R.id.album_item_count));
    }

    @Test
    public void gridLeavesHiddenAlbumsOutAndCountsThem() throws Exception {
        twoAlbums();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Albums are read from AlbumManager after the provider is registered. Each album gets an
        // explicit hidden flag, true only for Beach.
        for (GroupEntity album : AlbumManager.getInstance().getAllAlbums()) {
            HiddenAlbumManager.getInstance().setHidden(album, album.getName().equals("Beach"));
        }
        // The overload that writes no files is used because the photos already exist; only one
        // album is expected to show.
        launch(false, 1);
        // The header counts the visible album and the hidden one separately.
        assertEquals("1 album, 1 hidden", ((TextView) row(0)).getText().toString());
        assertEquals("Zoo", text(1, R.id.album_item_name));
    }

    @Test
    public void listShowsBothAlbumsWithCounts() throws Exception {
        launch(true);
        assertEquals("Zoo", text(0, R.id.album_item_name));
        assertEquals("2", text(0, R.id.album_item_count));
        assertEquals("Beach", text(1, R.id.album_item_name));
        assertEquals("1", text(1, R.id.album_item_count));
    }

    @Test
    public void sortsByNameAndBySize() throws Exception {
        launch(true);
        menu(R.string.sort_by_name);
        // Checking for a view holder at position 0 keeps the wait polling, rather than throwing,
        // while that row is unbound during the refresh.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "Beach".equals(text(0, R.id.album_item_name)));
        // By name, Beach precedes Zoo. By size, Zoo comes first because it holds two of the three
        // photos.
        menu(R.string.sort_by_size);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "Zoo".equals(text(0, R.id.album_item_name)));
        assertEquals(2, GallerySettings.getInstance().getSortMode());
    }

    @Test
    public void tapOpensTheAlbum() throws Exception {
        launch(false);
        // In grid mode row 2 is Beach, after the header and Zoo. The album travels in the intent
        // as a GroupEntity extra under "group_entity".
        row(2).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Beach", ((GroupEntity) open.getParcelableExtra("group_entity")).getName());
    }

    @Test
    public void selectModeCountsAlbumsAndOpensDetails() throws Exception {
        launch(true);
        // A long press on Zoo enters selection, and the title flipper switches to child 1, which
        // carries the selected count and the select-all control.
        row(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFlipper title = activity.findViewById(R.id.title_switcher);
        assertEquals(1, title.getDisplayedChild());
        TextView count = title.findViewById(R.id.album_select_count);
        assertEquals("1 selected", count.getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.album_item_check).getVisibility());
        // Tapping Beach selects it too. With both albums selected, select-all shows as selected.
        row(1).performClick();
        assertEquals("2 selected", count.getText().toString());
        assertTrue(title.findViewById(R.id.album_select_all).isSelected());
        // Tapping Beach again deselects it, leaving Zoo as the one album for the details screen.
        row(1).performClick();

        // Opening details starts DetailAlbumActivity and leaves selection mode, flipping the title
        // back to child 0.
        menu(R.string.main_exif);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailAlbumActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(adapter.getSelectionManager().isSelectionMode());
        assertEquals(0, title.getDisplayedChild());
    }

    @Test
    public void deletesTheSelectedAlbumIntoTheTrashAfterConfirming() throws Exception {
        launch(true);
        // In list mode Beach is row 1, and this file is its only photo.
        File beach = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beach/b1.png");
        row(1).performLongClick();
        menu(R.string.delete);
        // The confirm dialog is waited for because it may appear only after the main looper runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> adapter.getAlbumCount() == 1);

        // Deleting the album moves its single photo into the trash: the file is gone from Pictures
        // and the trash holds one image.
        assertFalse(beach.exists());
        assertEquals(1, TrashUtil.getTrashImages().size());
        assertEquals("Zoo", text(0, R.id.album_item_name));
        assertFalse(adapter.getSelectionManager().isSelectionMode());
    }

    @Test
    public void hidesTheSelectedAlbumAndUnhidesItThroughTheDialog() throws Exception {
        launch(true);
        row(1).performLongClick();
        // main_encrypt hides the selected Beach album, so the page drops to one album.
        menu(R.string.main_encrypt);
        waitFor(() -> adapter.getAlbumCount() == 1);
        assertEquals("Zoo", text(0, R.id.album_item_name));

        menu(R.string.main_unencrypt);
        // main_unencrypt opens a popup window with one row per hidden album. Tapping Beach's row
        // and confirming brings it back, leaving nothing hidden.
        ViewGroup hidden = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, hidden.getChildCount());
        hidden.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        waitFor(() -> adapter.getAlbumCount() == 2);
        assertFalse(HiddenAlbumManager.getInstance().hasHidden());
    }
}
