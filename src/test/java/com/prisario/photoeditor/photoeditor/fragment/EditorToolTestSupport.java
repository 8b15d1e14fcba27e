package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.EditorTestPhotos;
import com.prisario.camera.activity.PhotoEditorActivity;


import java.util.function.BooleanSupplier;


import static org.robolectric.Shadows.shadowOf;

/** Opens a photo of the emulated storage in the editor, as an EDIT intent does, for the tool tests. */
final class EditorToolTestSupport {

    private EditorToolTestSupport() {
    }

    static PhotoEditorActivity openPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 140, 220));
        return EditorTestPhotos.open(EditorTestPhotos.write(photo, "IMG_edit.jpg"));
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        EditorTestPhotos.waitFor(done);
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
