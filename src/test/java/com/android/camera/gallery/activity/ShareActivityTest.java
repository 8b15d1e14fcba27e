/*
 * Drives the share flow end to end under Robolectric. A fake app that accepts image sends is
 * registered with the package manager. ShareActivity.share is then called from a plain activity
 * with one of two images selected, and the intent it starts is replayed into a real ShareActivity.
 * The test waits for the activity's image list to load, lays out the app list, taps its only row
 * and checks the send intent that goes out.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.selection.manager.ImageSelectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The share screen lists an app that takes images and sends the chosen picture to it on a tap. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void tapOnAppSendsSelectedImageToIt() throws Exception {
        // Registering both the activity info and an ACTION_SEND filter for image types makes this
        // component the one app in the list, shown under its nonLocalizedLabel.
        ComponentName app = new ComponentName("com.example.sharer", "com.example.sharer.SendActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = app.getClassName();
        info.nonLocalizedLabel = "Sharer";
        pm.addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(app, filter);

        File file = File.createTempFile("share", ".jpg");
        // The first argument, 7, must come back as the id appended to the external images content
        // URI in the stream extra. Only this entity is marked selected, so the screen's list has
        // to drop the other one.
        ImageEntity chosen = new ImageEntity(7, file.getPath(), 10, 1, 1, 0);
        ImageEntity other = new ImageEntity(8, file.getPath() + "x", 10, 1, 1, 0);
        ImageSelectionManager selection = new ImageSelectionManager();
        selection.setItemSelected(chosen, true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.share(caller, Arrays.asList(chosen, other), selection);
        // The intent that share started on the caller is taken from the caller's shadow and handed
        // to the ShareActivity under test, so it carries the extras the real call wrote.
        Intent open = shadowOf(caller).getNextStartedActivity();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, open);
        // The theme is set before setup runs onCreate, so the layout is inflated under the gallery
        // theme.
        controller.get().setTheme(R.style.GalleryTheme);
        ShareActivity activity = controller.setup().get();
        // mAllImages stays null until loading finishes. Each pass idles the main looper so posted
        // results are delivered, and the loop gives up after 500 passes of 10 ms, at least 5
        // seconds of sleep.
        for (int i = 0; i < 500 && activity.mAllImages == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(chosen), activity.mAllImages);

        RecyclerView apps = activity.findViewById(R.id.share_app_list);
        // Measuring and laying out by hand makes the RecyclerView create and bind its rows, so
        // getChildAt(0) returns the app row rather than null.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        assertEquals(1, apps.getAdapter().getItemCount());
        TextView label = apps.getChildAt(0).findViewById(R.id.share_app_label);
        assertEquals("Sharer", label.getText().toString());
        apps.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getComponent());
        Uri expected = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        assertEquals(expected, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        file.delete();
    }
}
