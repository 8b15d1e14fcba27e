/*
 * Checks the screen that shows one saved photo, using a JPEG written into the emulated DCIM/Camera
 * folder and then found again through the media store. setUp writes the file before it registers
 * the media store provider, so the provider's start-up scan indexes the file and the query can
 * turn its path into the content URI kept in uri. open starts the activity with that URI as its
 * intent data. Each test then presses a toolbar button and reads the result code and result intent
 * the activity leaves as it finishes.
 */
package com.prisario.photoeditor.photoeditor;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved photo's screen: its folder and the photo, delete, and back to edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailActivityTest {
    /**
     * The JPEG that setUp writes; the delete test expects it to be gone from disk afterwards.
     */
    private File file;
    /**
     * Media store URI of that JPEG: the activity gets it as intent data, and the edit button is
     * expected to hand it back.
     */
    private Uri uri;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Makes sure the Camera folder exists before the file is opened for writing; a false
        // return for an existing folder is harmless here.
        dir.mkdirs();
        file = new File(dir, "IMG_saved.jpg");
        // A 60 x 40 bitmap of plain green, so the display test can recognise the photo from its
        // middle pixel alone.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, which is why the display test checks ranges and not the
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The media store enters the files already in the storage when it starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks the row up by its absolute path in the DATA column; passing the path as a
        // selection argument means its characters need no escaping.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            // Stops setUp at once if the scan did not index the file, so no test runs with a null
            // uri.
            assertTrue(cursor.moveToFirst());
            // The row id appended to the images collection URI gives the URI of this one item.
            uri = ContentUris.withAppendedId(images, cursor.getLong(0));
        }
    }

    /**
     * The theme is set on the activity before setup() runs onCreate, so the layout is inflated
     * under the editor theme and not the default one.
     */
    private PhotoDetailActivity open() {
        ActivityController<PhotoDetailActivity> controller = Robolectric.buildActivity(PhotoDetailActivity.class,
                new Intent().setData(uri));
        controller.get().setTheme(R.style.EditorTheme);
        return controller.setup().get();
    }

    @Test
    public void showsTheFolderAndDeletesThePhoto() {
        PhotoDetailActivity activity = open();
        // The toolbar title names the folder that holds the photo, here the DCIM/Camera path from
        // setUp.
        assertEquals("Saved to " + file.getParent(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // Delete first opens a confirmation dialog; nothing is removed until its positive button
        // is pressed.
        activity.findViewById(R.id.photoeditor_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper, so the deletion and the finish
        // have both happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Both the file on disk and its media store row must be gone.
        assertFalse(file.exists());
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertFalse(cursor.moveToFirst());
        }
        assertTrue(activity.isFinishing());
        // A deleted photo ends with RESULT_CANCELED and a result intent that carries no data, so
        // the caller has no photo to reopen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void showsThePhotoAndEditGoesBackToTheEditorWithIt() throws Exception {
        PhotoDetailActivity activity = open();
        ImageView image = activity.findViewById(R.id.photoeditor_photoview);
        // The photo reaches the ImageView asynchronously, so this polls up to 250 times at 20 ms
        // (about five seconds), idling the looper each time so posted results can land.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Thresholds instead of exact equality allow for JPEG error: pure green is 0, 255, 0, so
        // green above 200 and red below 60 still identify it.
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        // Edit finishes with RESULT_OK and the same URI as data, which sends the caller back to
        // the editor with this photo.
        activity.findViewById(R.id.photoeditor_edit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(uri, shadowOf(activity).getResultIntent().getData());
    }
}
