/*
 * Writes a 40 x 30 PNG into the public Pictures folder and registers MediaStoreProvider under the
 * media store authority. It then starts FUEditActivity through its start helper from a caller with
 * the editor theme. The test waits until the image view shows a BitmapDrawable, clicks save, and
 * waits for the activity to finish. The media store must then list exactly one new picture, stored
 * in the CameraSettings save path and not empty, and PhotoDetailActivity must be the next activity
 * started.
 */
package com.prisario.faceunity.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.camera.util.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Beautify on a photo: the photo shows, and save adds a new picture that the media store lists. */
@RunWith(RobolectricTestRunner.class)
public class FUEditActivityTest {

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so posted
     * work can run. The test fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void saveWritesTheBeautifiedPhotoIntoTheMediaStore() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "face.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered before any activity starts, so media store inserts and
        // queries go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so the caller's views are inflated with
        // EditorTheme.
        controller.get().setTheme(R.style.EditorTheme);
        AppCompatActivity caller = controller.setup().get();
        FUEditActivity.start(caller, photo.getPath());
        // The intent built by start is replayed into buildActivity, so the photo path it carries
        // reaches FUEditActivity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FUEditActivity activity = Robolectric.buildActivity(FUEditActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.fu_edit_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.fu_edit_save).performClick();
        waitFor(activity::isFinishing);

        String saveDir = CameraSettings.getInstance().getSavePath();
        // The selection leaves out the source file, so the only row counted is the newly saved
        // picture.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " != ?",
                new String[]{photo.getPath()}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            File saved = new File(cursor.getString(0));
            assertEquals(saveDir, saved.getParent());
            assertTrue(saved.length() > 0);
        }
        // The saved photo opens in the detail screen.
        assertEquals("com.prisario.photoeditor.photoeditor.PhotoDetailActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
