package com.prisario.camera.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.EditorTestPhotos;
import com.prisario.camera.activity.PhotoEditorActivity;

import java.util.function.BooleanSupplier;

import photo.filter.selfie.beauty.camera.R;

/** Opens a striped photo of the emulated storage in the editor (as an EDIT intent does) and drives its tools, for the crop and mirror tests. */
final class EditorPhotos {

    private EditorPhotos() {
    }

    /** A 400 x 300 PNG of 20 px wide columns, each its own colour, opened in the editor. */
    static PhotoEditorActivity openStripedPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            int block = x / 20;
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.rgb(block * 12, 255 - block * 12, 100));
            }
        }
        return EditorTestPhotos.open(EditorTestPhotos.write(photo, "IMG_stripes.png"));
    }

    /** Taps the editor's tool button and hands back the opened tool's view. */
    static View openTool(PhotoEditorActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tool = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        return tool.getView();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        EditorTestPhotos.waitFor(done);
    }
}
