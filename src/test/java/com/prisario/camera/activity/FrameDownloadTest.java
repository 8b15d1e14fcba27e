/*
 * Exercises frame downloading end to end against the local server. Each test opens free style or
 * the collage on one blue 300 x 200 photo, opens the frame panel, and waits for a tab's page to
 * list its frames. It then taps to download, unpack and apply one frame. Success is read both from
 * the frame set on the view and from a corner pixel drawn in the frame's colour instead of the
 * photo's blue. The shop test takes another route: it downloads in the shop screen and hands the
 * result back, so the panel reloads.
 */
package com.prisario.camera.activity;

import static com.prisario.camera.activity.EditorTestPhotos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.camera.entity.Photo;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.model.download.DownloadPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

/**
 * The frame panels of free style and the collage list the resource server's frames by type; a tap
 * downloads a frame's zip from the local server and unpacks it, the next tap lays it over the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameDownloadTest {
    /**
     * Built afresh before each test, it carries the written photo as the PHOTO_DATUM list that
     * both screens read.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // Installed before any screen opens, so the frame lists and zips come from the local
        // server.
        LocalNetwork.install();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(EditorTestPhotos.write(bitmap, "frame_src.jpg").getPath(), 300, 200));
        intent = new Intent().putParcelableArrayListExtra("PHOTO_DATUM", photos);
    }

    /** The page of the given tab once it shows its frames ("no frame" first). */
    private static RecyclerView page(FragmentActivity activity, int tab, int cells) throws Exception {
        // The pager and its adapter appear only once the panel has loaded, so both are awaited
        // before switching tabs.
        waitFor(() -> activity.findViewById(R.id.view_pager) != null
                && ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter() != null);
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        // Pages are fragments tagged "f" plus their position, as ViewPager2's fragment adapter
        // names them. A page counts as ready only when it shows the expected number of cells, "no
        // frame" included.
        waitFor(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + tab);
            return page != null && page.getView() != null
                    && ((RecyclerView) page.getView()).getChildCount() == cells;
        });
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    /** Taps the cell: the first tap downloads and unpacks the zip, the second applies it. */
    private static void downloadAndApply(RecyclerView page, String name) throws Exception {
        // Position 1 is the first real frame, just after "no frame" at 0.
        View cell = page.findViewHolderForAdapterPosition(1).itemView;
        cell.performClick();
        // The unpacked directory, named after the zip under the download folder, marks the
        // download as done; only then does the second tap apply the frame instead of downloading
        // again.
        waitFor(() -> new File(DownloadPaths.SAVE_DIR + name).isDirectory());
        cell.performClick();
    }

    private static int cornerPixel(View view) {
        // Draws the view as it stands into a bitmap of its own size, then reads a pixel near the
        // top left corner, where the tests expect frame colour rather than the photo's blue.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void freeStyleFrameDownloadsAndApplies() throws Exception {
        FreeStyleActivity activity = Robolectric.buildActivity(FreeStyleActivity.class, intent).setup().get();
        // Opens the frame panel; tab 1 is Classic.
        activity.findViewById(R.id.frame).performClick();
        // The Classic tab: "no frame" and the server's two classic frames.
        RecyclerView classic = page(activity, 1, 3);
        // No frame is set before any tap.
        assertNull(activity.mFreeStyleView.getFrame());

        downloadAndApply(classic, "classic_wood");
        assertEquals("resource/frame/classic_wood.zip", activity.mFreeStyleView.getFrame().getFrame());
        // Wood brown rather than blue at the corner shows the frame is drawn over the photo.
        assertEquals(0xFF8B5A2B, cornerPixel(activity.mFreeStyleView));
        // Done keeps it.
        activity.findViewById(R.id.btn_frame_confirm).performClick();
        assertEquals("resource/frame/classic_wood.zip", activity.mFreeStyleView.getFrame().getFrame());
    }

    @Test
    public void theFrameMenusShopDownloadsAFrameThatTheReloadedMenuAppliesAtOnce() throws Exception {
        FreeStyleActivity activity = Robolectric.buildActivity(FreeStyleActivity.class, intent).setup().get();
        activity.findViewById(R.id.frame).performClick();
        page(activity, 1, 3);
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // Keeps the adapter from before the shop opens, so the wait below can tell when the panel
        // has reloaded.
        Object pages = pager.getAdapter();
        activity.findViewById(R.id.btn_frame_shop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The panel opens the shop for a result under its own request code, which routes the reply
        // back to the frame menu.
        assertEquals(FreeStyleActivity.REQUEST_FRAME_SHOP_CODE, started.requestCode);

        // The shop opens on its frames: the Classic and Color zips.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started.intent).setup().get();
        RecyclerView list = shop.findViewById(R.id.shop_list);
        // Waits for all four shop cells; tapping cell 1 downloads classic_silver, as the directory
        // awaited next shows.
        waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(1).performClick();
        waitFor(() -> new File(DownloadPaths.SAVE_DIR + "classic_silver").isDirectory());
        // Backing out sets the shop's result, which the test then delivers to free style by hand.
        shop.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());

        // A new adapter means the menu has reloaded and now includes the new download.
        waitFor(() -> pager.getAdapter() != pages);
        // classic_silver sits at position 2, after "no frame" and classic_wood; it is already on
        // disk, so one tap applies it.
        page(activity, 1, 3).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("resource/frame/classic_silver.zip", activity.mFreeStyleView.getFrame().getFrame());
    }

    @Test
    public void collageFrameDownloadsAndApplies() throws Exception {
        GridCollageActivity activity = Robolectric.buildActivity(GridCollageActivity.class, intent).setup().get();
        activity.findViewById(R.id.frame).performClick();
        // Tab 2 is the Color tab, which again shows "no frame" and two frames.
        RecyclerView color = page(activity, 2, 3);

        downloadAndApply(color, "color_red");
        assertEquals("resource/frame/color_red.zip", activity.collageFrameView.getFrame().getFrame());
        // The whole collage parent is drawn, not just the frame view, so the red corner shows the
        // frame within the composed collage.
        assertEquals(0xFFE53935, cornerPixel(activity.findViewById(R.id.collage_parent)));
    }
}
