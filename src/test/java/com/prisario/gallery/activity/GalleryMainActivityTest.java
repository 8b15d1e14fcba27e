/*
 * Robolectric tests for the gallery home, GalleryMainActivity. launch() registers the media-store
 * provider, grants storage permissions and applies GalleryTheme before setup. It also records each
 * controller so tearDown can bring every home down. Helpers write small PNGs into external
 * storage, pump the main looper, poll a condition, and read or click rows of the latest
 * PopupWindow by the title id in each row's PopupMenuItem tag. The tests drive the UI, then check
 * views or the state held by singletons such as GallerySettings, AlbumManager, HiddenAlbumManager
 * and ThemeManager, which a second launch in the same test also reads.
 */
package com.prisario.gallery.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.AddressAlbumActivity;
import com.android.camera.gallery.activity.GallerySettingActivity;
import com.android.camera.gallery.adapter.SelectAlbumAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.GallerySettings;
import com.prisario.base.theme.Theme;
import com.prisario.camera.utils.task.SaveBitmapTask;
import com.prisario.camera.gallery.activity.AlbumImageActivity;
import com.prisario.base.theme.ThemeManager;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.PopupMenuItem;
import com.prisario.gallery.view.MyViewPager;
import com.prisario.gallery.view.PagerSlidingTabStrip;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery home's shell: tabs, pages, the popup menu, view-as, the select-mode title and hidden albums. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMainActivityTest {
    /**
     * Controllers of every home launched during a test, so tearDown can bring each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<GalleryMainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroyed screens leave the event bus, so a later test's events don't reach them.
        for (ActivityController<GalleryMainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private static File photo(String folder, String name) throws Exception {
        // The folder is resolved against the parent of the public DCIM directory. So "DCIM/Camera"
        // lands in DCIM/Camera and "Pictures/Trip" in Pictures/Trip at the storage root, and the
        // last segment is the album name the tests look for.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds a real 8×8 PNG rather than arbitrary bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the home as the host does: storage granted, the media store in place. */
    private GalleryMainActivity launch() {
        // Registering the provider under MediaStore.AUTHORITY routes the activity's media queries
        // to MediaStoreProvider. Repeating it on each launch is harmless for a second home in the
        // same test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<GalleryMainActivity> controller = Robolectric.buildActivity(GalleryMainActivity.class);
        // The theme has to be set before setup(), because setup runs onCreate, which inflates the
        // views with it.
        controller.get().setTheme(R.style.GalleryTheme);
        started.add(controller);
        GalleryMainActivity activity = controller.setup().get();
        // This runs whatever the activity posted to the main looper during startup.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The loop runs at most 500 rounds of 10 ms, about 5 seconds, idling the looper each time.
        // The final assertion fails the test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The rows of the popup shown last. */
    private static List<View> popupRows() {
        // The latest popup comes from the application shadow; the assertions require that one
        // exists and is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The content view is taken as a ViewGroup whose direct children are the rows.
        ViewGroup list = (ViewGroup) popup.getContentView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<Integer> ids(List<View> rows) {
        List<Integer> ids = new ArrayList<>();
        for (View row : rows) {
            ids.add(((PopupMenuItem) row.getTag()).getTitleId());
        }
        return ids;
    }

    /**
     * Clicks the first row whose title id matches and idles so the click's work runs. If no row
     * matches, it throws so a missing item fails clearly.
     */
    private static void clickRow(List<View> rows, int titleId) {
        for (View row : rows) {
            if (((PopupMenuItem) row.getTag()).getTitleId() == titleId) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no popup row " + titleId);
    }

    private static boolean albumsAsGrid(GalleryMainActivity activity) {
        RecyclerView albums = activity.findViewById(R.id.album_recyclerview);
        // A grid counts as true; any other layout manager counts as list mode.
        return albums.getLayoutManager() instanceof GridLayoutManager;
    }

    @Test
    public void showsPicturesAndAlbumsTabsAndSwitchesPages() {
        GalleryMainActivity activity = launch();
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.main_tab_title);
        MyViewPager pager = activity.findViewById(R.id.main_viewpager);

        // The strip's children are the tab TextViews, pictures first and albums second.
        assertEquals(2, tabs.getChildCount());
        assertEquals(activity.getString(R.string.picture), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.albums), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        // Selection follows the current page: clicking the second tab moves the pager and moves
        // the selected state with it.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertNotNull(activity.findViewById(R.id.sliding_select_layout));
        assertNotNull(activity.findViewById(R.id.album_recyclerview));

        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void popupShowsTheCurrentPagesItemsWithoutMissingScreens() {
        GalleryMainActivity activity = launch();
        View menu = activity.findViewById(R.id.image_main_iv_function_pup);

        // With the pager on the pictures page, the popup shows the pictures items. view_as_list is
        // expected to be absent there.
        menu.performClick();
        List<Integer> pictures = ids(popupRows());
        assertTrue(pictures.contains(R.string.select));
        assertFalse(pictures.contains(R.string.view_as_list));
        // The search row opens the search screen; settings opens the gallery settings.
        assertTrue(pictures.contains(R.string.search_photos));
        assertTrue(pictures.contains(R.string.setting));

        ((MyViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        idle();
        menu.performClick();
        List<Integer> albums = ids(popupRows());
        assertTrue(albums.contains(R.string.view_as));
        assertTrue(albums.contains(R.string.sort_by));
    }

    @Test
    public void viewAsSwitchesTheAlbumsPageAndTheChoicePersists() {
        // List mode is saved before launch, so the albums page opens with a non-grid layout.
        GallerySettings.getInstance().setViewAsList(true);
        GalleryMainActivity activity = launch();
        assertFalse(albumsAsGrid(activity));
        ((MyViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        idle();

        activity.findViewById(R.id.image_main_iv_function_pup).performClick();
        // The view_as row opens a second popup with two choices. The test expects the first to be
        // checked while list mode is saved.
        clickRow(popupRows(), R.string.view_as);
        List<View> choices = popupRows();
        assertEquals(2, choices.size());
        assertTrue(((PopupMenuItem) choices.get(0).getTag()).isChecked());
        // Choosing grid is expected to swap the layout manager at once and write false to the
        // saved setting.
        clickRow(choices, R.string.view_as_grid);

        assertTrue(albumsAsGrid(activity));
        assertFalse(GallerySettings.getInstance().isViewAsList());
        // A new home opens in the saved mode.
        assertTrue(albumsAsGrid(launch()));
    }

    @Test
    public void changeTitleViewFlipsTheTitleBarToThePagesOperations() {
        GalleryMainActivity activity = launch();
        ViewFlipper title = activity.findViewById(R.id.title_switcher);
        ViewGroup operation = activity.findViewById(R.id.main_operation);
        MyViewPager pager = activity.findViewById(R.id.main_viewpager);
        View tabs = activity.findViewById(R.id.main_tab_title);

        activity.changeTitleView(true);
        // Calling it twice shows that repeated entry leaves a single operation view rather than
        // stacking them.
        activity.changeTitleView(true);
        // Child 1 of the flipper is the select-mode title. While it shows, the tabs are gone and
        // the pager does not scroll.
        assertEquals(1, title.getDisplayedChild());
        assertEquals(1, operation.getChildCount());
        assertNotNull(operation.findViewById(R.id.select_count));
        assertEquals(View.GONE, tabs.getVisibility());
        assertFalse(pager.isScrollble());

        // Passing false is expected to restore child 0, the visible tabs and scrolling.
        activity.changeTitleView(false);
        assertEquals(0, title.getDisplayedChild());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(pager.isScrollble());
    }

    @Test
    public void startForgetsHiddenMarksOfAlbumsThatAreGone() throws Exception {
        // Two photos in two folders give two albums.
        photo("DCIM/Camera", "a.png");
        File trip = photo("Pictures/Trip", "b.png");
        // The provider is registered here because AlbumManager is queried before any launch.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        List<GroupEntity> albums = AlbumManager.getInstance().getAllAlbums();
        assertEquals(2, albums.size());
        for (GroupEntity album : albums) {
            HiddenAlbumManager.getInstance().setHidden(album, true);
        }
        // The order of getAllAlbums is not assumed; the two albums are told apart by name.
        GroupEntity camera = albums.get(0).getName().equals("Camera") ? albums.get(0) : albums.get(1);
        GroupEntity tripAlbum = albums.get(0) == camera ? albums.get(1) : albums.get(0);
        // The trip photo is deleted elsewhere: it leaves the media store and the storage.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + " = ?", new String[]{trip.getAbsolutePath()}));

        launch();
        // Startup is expected to drop the hidden mark of the album that has no media left. waitFor
        // polls because this happens after launch returns, and Camera keeps its mark.
        waitFor(() -> !HiddenAlbumManager.getInstance().isHidden(tripAlbum.getBucketId()));
        assertTrue(HiddenAlbumManager.getInstance().isHidden(camera.getBucketId()));
    }

    /** The albums page's album of the given type, or null. */
    private static GroupEntity album(GalleryMainActivity activity, int type) {
        RecyclerView albums = activity.findViewById(R.id.album_recyclerview);
        // Searches the adapter's filtered albums and returns the first of the given type, or null.
        for (GroupEntity album : ((SelectAlbumAdapter) albums.getAdapter()).getFilteredAlbums()) {
            if (album.getType() == type) {
                return album;
            }
        }
        return null;
    }

    @Test
    public void favouritesFromSelectModeFormAnAlbumThatUnfavoriteEmpties() throws Exception {
        photo("DCIM/Camera", "a.png");
        GalleryMainActivity activity = launch();
        RecyclerView pictures = activity.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        // The wait is for more than one row because position 1 is the one pressed.
        waitFor(() -> pictures.getChildCount() > 1);
        // A long press on position 1 starts select mode, and the select menu then offers the
        // collection row used here.
        pictures.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        activity.findViewById(R.id.select_menu).performClick();
        clickRow(popupRows(), R.string.collection);
        // The favourite album shows up on the albums page only after the change is processed, so
        // the test polls for it.
        waitFor(() -> album(activity, GroupEntity.TYPE_FAVORITE) != null);

        // openAlbum only starts an intent, so the test builds AlbumImageActivity from that intent
        // itself, with the gallery theme set first.
        AlbumImageActivity.openAlbum(activity, album(activity, GroupEntity.TYPE_FAVORITE));
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<AlbumImageActivity> controller = Robolectric.buildActivity(AlbumImageActivity.class, open);
        controller.get().setTheme(R.style.GalleryTheme);
        AlbumImageActivity favorites = controller.setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() > 1);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Unfavouriting the selected picture is expected to remove the favourite album from the
        // home and empty AlbumManager's favourites.
        favorites.findViewById(R.id.select_unfavorite).performClick();
        waitFor(() -> album(activity, GroupEntity.TYPE_FAVORITE) == null);
        assertTrue(AlbumManager.getInstance().getFavorites().isEmpty());
        // This controller is not in started, so the test brings it down itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void gallerySettingsHideTheClipAndShowThePlacesAlbum() throws Exception {
        File placed = photo("DCIM/Camera", "a.png");
        File jpeg = new File(placed.getParentFile(), "b.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // Writing a location into the JPEG's EXIF is what the test relies on for a places album to
        // appear.
        exif.setLatLong(48.85, 2.35);
        exif.saveAttributes();
        // A 64-byte .mp4 stands as the video. Together with the PNG and JPEG, the pictures adapter
        // is expected to count three items.
        try (FileOutputStream out = new FileOutputStream(new File(placed.getParentFile(), "clip.mp4"))) {
            out.write(new byte[64]);
        }
        GalleryMainActivity activity = launch();
        RecyclerView pictures = activity.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        waitFor(() -> ((PictureAdapter) pictures.getAdapter()).getChildItemCount() == 3);
        waitFor(() -> album(activity, GroupEntity.TYPE_PLACES) != null);

        ((MyViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        idle();
        RecyclerView albums = activity.findViewById(R.id.album_recyclerview);
        waitFor(() -> albums.getChildCount() > 1);
        // The albums page opens as a list: Camera, then the places album.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1, the places album, opens AddressAlbumActivity.
        assertEquals(AddressAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ActivityController<GallerySettingActivity> settings = Robolectric.buildActivity(GallerySettingActivity.class);
        settings.get().setTheme(R.style.GalleryTheme);
        // Hiding videos in a separate settings activity is expected to drop the open home's count
        // from 3 to 2 without a relaunch.
        settings.setup().get().findViewById(R.id.setting_hide_video).performClick();
        waitFor(() -> ((PictureAdapter) pictures.getAdapter()).getChildItemCount() == 2);
    }

    @Test
    public void aPictureTheEditorSavesIsListedByTheOpenHome() throws Exception {
        photo("DCIM/Camera", "a.png");
        GalleryMainActivity activity = launch();
        RecyclerView pictures = activity.findViewById(R.id.sliding_select_layout).findViewById(R.id.recyclerview);
        waitFor(() -> ((PictureAdapter) pictures.getAdapter()).getChildItemCount() == 1);

        // The saved bitmap's callback is ignored. The check is that the already-open home goes
        // from one listed picture to two.
        new SaveBitmapTask(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                (uri, path) -> { }).execute();
        waitFor(() -> ((PictureAdapter) pictures.getAdapter()).getChildItemCount() == 2);
    }

    @Test
    public void themeChangeRecoloursTheTabsAndStatusBar() {
        GalleryMainActivity activity = launch();
        PagerSlidingTabStrip tabs = activity.findViewById(R.id.main_tab_title);
        // The assertions below tie the first colour to the first tab's text, the second to the
        // second tab, and the third to the status bar.
        Theme red = new Theme(0xFFF44336, 0xFF00FF00, 0xFFB71C1C, 0xFFFFFFFF, false);
        try {
            ThemeManager.getInstance().setCurrentTheme(red);
            assertEquals(0xFFF44336, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
            assertEquals(0xFF00FF00, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
            assertEquals(0xFFB71C1C, activity.getWindow().getStatusBarColor());
        } finally {
            // Restoring DEFAULT in finally keeps the changed singleton theme from reaching later
            // tests, even when an assertion fails.
            ThemeManager.getInstance().setCurrentTheme(Theme.DEFAULT);
        }
    }
}
