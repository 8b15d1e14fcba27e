package com.prisario.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.camera.entity.Photo;
import com.prisario.camera.model.operation.EditHistory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writes a photo into the emulated storage's camera folder and opens it in the editor, as an EDIT intent does. */
public final class EditorTestPhotos {

    private EditorTestPhotos() {
    }

    /** The photo as a file of the camera folder: PNG where the name ends in .png, else JPEG. */
    public static File write(Bitmap bitmap, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The editor opened on the file, once it shows the photo. */
    public static PhotoEditorActivity open(File file) throws Exception {
        // The history is one per process, and an editor closed by an earlier test may not have cleared it yet.
        EditHistory.getInstance().clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), type);
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent);
        controller.get().setTheme(R.style.EditorTheme);
        PhotoEditorActivity activity = controller.setup().get();
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    /** Free style opened on one 300 by 200 photo of the colour, written under the name. */
    public static FreeStyleActivity openFreeStyle(int color, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(write(bitmap, name).getPath(), 300, 200));
        return Robolectric.buildActivity(FreeStyleActivity.class,
                new Intent().putParcelableArrayListExtra("PHOTO_DATUM", photos)).setup().get();
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
