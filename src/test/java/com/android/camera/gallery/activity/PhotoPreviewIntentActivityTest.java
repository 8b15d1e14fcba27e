/*
 * Checks the screen that shows a single picture handed over by another app's VIEW intent. The view
 * helper builds the activity with a file or content Uri, and each test then waits on the main
 * looper for the outcome. One test writes a real JPEG and checks the title, the decoded size and
 * the auto-hiding top bar. One asks the package manager which activity answers an image VIEW
 * intent. One points at a file that does not exist and expects the screen to close.
 */
package com.android.camera.gallery.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.camera.gallery.view.subscaleview.ScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture another app asks to view: a file the media store does not know. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewIntentActivityTest {

    private static PhotoPreviewIntentActivity view(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg");
        ActivityController<PhotoPreviewIntentActivity> controller = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, intent);
        // The theme goes on the instance before setup, because setup runs onCreate, which inflates
        // the layout that needs it.
        controller.get().setTheme(R.style.PreviewTheme);
        return controller.setup().get();
    }

    @Test
    public void showsTheFileOfAViewIntent() throws Exception {
        // The file sits in public Downloads under a plain name, so the screen can only find it
        // through the intent's file Uri.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sent.jpg");
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoPreviewIntentActivity activity = view(Uri.fromFile(file));
        View pager = activity.findViewById(R.id.preview_pager);
        // The page, and the image view inside it, exist only once the pager has added a child, so
        // nothing below can look them up before this.
        PhotoPreviewActivityTest.waitFor(() -> ((androidx.viewpager.widget.ViewPager) pager).getChildCount() > 0);

        assertEquals("sent.jpg", ((TextView) activity.findViewById(R.id.preview_title)).getText().toString());
        ScaleImageView image = ((androidx.viewpager.widget.ViewPager) pager).getChildAt(0).findViewById(R.id.gesture_img);
        PhotoPreviewActivityTest.waitFor(image::hasImage);
        // 64 is the width of the bitmap written above, so the image view has read the source size
        // from the JPEG.
        assertEquals(64, image.getSWidth());

        // The bar hides by itself a moment after, and a tap shows it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PhotoPreviewActivity.HIDE_DELAY));
        assertEquals(View.GONE, activity.findViewById(R.id.preview_top_layout).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_top_layout).getVisibility());
    }

    @Test
    public void anotherAppsViewOfAnImageComesHere() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/images/media/1"), "image/png");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match means no other activity in the app claims image VIEW intents, so the
        // user is never offered two entries from it.
        assertEquals(1, found.size());
        assertEquals(PhotoPreviewIntentActivity.class.getName(), found.get(0).activityInfo.name);
    }

    @Test
    public void closesWhenTheFileIsMissing() throws Exception {
        // This path is never written, so loading fails, and the test passes only once the activity
        // has begun finishing on its own.
        PhotoPreviewIntentActivity activity = view(Uri.fromFile(new File("/sdcard/none.jpg")));
        PhotoPreviewActivityTest.waitFor(activity::isFinishing);
    }
}
