package com.prisario.camera.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.PhotoEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import photo.filter.selfie.beauty.camera.R;

/** Opens a striped photo of the emulated storage in the editor (as an EDIT intent does) and drives its tools, for the crop and mirror tests. */
final class EditorPhotos {

    private EditorPhotos() {
    }

    /** A 400 x 300 PNG of 20 px wide columns, each its own colour, opened in the editor. */
    static PhotoEditorActivity openStripedPhoto() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            int block = x / 20;
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(block * 12, 255 - block * 12, 100));
            }
        }
        File file = new File(dir, "IMG_stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file), "image/png");
        ActivityController<PhotoEditorActivity> controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent);
        // the manifest's theme of the editor, until the manifest declares it
        controller.get().setTheme(R.style.EditorTheme);
        PhotoEditorActivity activity = controller.setup().get();
        waitFor(() -> activity.getCurrentBitmap() != null);
        return activity;
    }

    /** Taps the editor's tool button and hands back the opened tool's view. */
    static View openTool(PhotoEditorActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tool = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        return tool.getView();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
