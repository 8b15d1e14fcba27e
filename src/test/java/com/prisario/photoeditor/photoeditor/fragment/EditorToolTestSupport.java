package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens a photo of the emulated storage in the editor, as an EDIT intent does, for the tool tests. */
final class EditorToolTestSupport {

    private EditorToolTestSupport() {
    }

    static PhotoEditorActivity openPhoto() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 140, 220));
        File file = new File(dir, "IMG_edit.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/jpeg");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent);
        controller.get().setTheme(R.style.EditorTheme);
        PhotoEditorActivity activity = controller.setup().get();
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out so its cells exist, then hands back the holder at the position. */
    static RecyclerView.ViewHolder cell(RecyclerView list, int position) {
        list.measure(1080, 200);
        list.layout(0, 0, 1080, 200);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 200);
        list.layout(0, 0, 1080, 200);
        return list.findViewHolderForAdapterPosition(position);
    }
}
