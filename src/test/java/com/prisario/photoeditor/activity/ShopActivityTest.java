/*
 * Robolectric tests for the resource shop against LocalNetwork, installed before each test, which
 * serves files from the local folder that SERVED points to. The first test waits for the sticker
 * tab to list its two groups. It then opens one through ShopDetailsActivity for a result and
 * checks that the group used there is passed back to the shop's caller. The second test makes the
 * details screen download every file of the first served group into the sticker folder. It
 * compares the bytes with the served copies, then presses the revealed use button and checks the
 * result it returns.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's groups and a group's download from the local resource server (photo-assets.example/resource/). */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    /**
     * The local copy of what the server serves, read directly to compare downloads against it.
     */
    private static final Path SERVED = Path.of("stubs/device/net/files/photo-assets.example");

    @Before
    public void startNetwork() {
        LocalNetwork.install();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, about 10 seconds, idling the main looper
        // between checks.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsTheServedStickerGroupsAndReturnsTheUsedOne() throws Exception {
        // The test expects tab 1 to list the sticker groups.
        Intent intent = new Intent().putExtra(ShopActivity.EXTRA_TAB, 1);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        RecyclerView list = shop.findViewById(R.id.shop_list);
        // Rows appear only after the groups load, so the test polls for exactly two.
        await(() -> list.getChildCount() == 2);
        assertEquals("Shapes", ((TextView) list.getChildAt(0).findViewById(R.id.shop_group_name)).getText().toString());
        assertEquals("Symbols", ((TextView) list.getChildAt(1).findViewById(R.id.shop_group_name)).getText().toString());

        // A row opens its group; the group used there goes back to the shop's caller.
        list.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(shop);
        // The row starts the details screen for a result, with the group as a parcelable extra.
        Intent details = shadow.getNextStartedActivityForResult().intent;
        ResourceBean.GroupBean group = details.getParcelableExtra(ShopDetailsActivity.EXTRA_GROUP);
        // The row shows "Symbols", while the group's name field is "symbols".
        assertEquals("symbols", group.getGroup_name());
        // Returning OK with USE_GROUP is expected to make the shop finish with OK and forward the
        // same group name.
        shadow.receiveResult(details, Activity.RESULT_OK, new Intent()
                .putExtra(ShopActivity.LOCAL_DATA_CHANGE, true).putExtra(ShopActivity.USE_GROUP, "symbols"));
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("symbols", shadow.getResultIntent().getStringExtra(ShopActivity.USE_GROUP));
    }

    @Test
    public void detailsDownloadTheGroupIntoTheStickerFolderAndUseIt() throws Exception {
        String json = Files.readString(SERVED.resolve("resource/sticker.json"));
        // The first group of the served sticker.json, so the test works on the same data the
        // server describes.
        ResourceBean.GroupBean group = new Gson().fromJson(json, ResourceBean.class).getGroups().get(0);
        File folder = new File(DownloadManager.rootPath + "/Sticker/" + group.getGroup_name());
        for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
            // Deleting earlier copies forces a real download. Each file is named after the last
            // path segment of its url.
            new File(folder, new File(data.getUrl()).getName()).delete();
        }
        Intent intent = new Intent().putExtra(ShopDetailsActivity.EXTRA_TYPE, 1).putExtra(ShopDetailsActivity.EXTRA_GROUP, group);
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        View use = details.findViewById(R.id.shop_details_use);
        // The use button stays gone until the group is on disk.
        assertEquals(View.GONE, use.getVisibility());

        details.findViewById(R.id.shop_details_download).performClick();
        await(() -> use.getVisibility() == View.VISIBLE);
        for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
            // Each url is also used as a path relative to SERVED, so the local bytes are compared
            // with the served file.
            assertArrayEquals(Files.readAllBytes(SERVED.resolve(data.getUrl())),
                    Files.readAllBytes(new File(folder, new File(data.getUrl()).getName()).toPath()));
        }

        // Pressing use is expected to finish with OK, flag LOCAL_DATA_CHANGE and name the group.
        use.performClick();
        ShadowActivity shadow = shadowOf(details);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(ShopActivity.LOCAL_DATA_CHANGE, false));
        assertEquals(group.getGroup_name(), shadow.getResultIntent().getStringExtra(ShopActivity.USE_GROUP));
    }
}
