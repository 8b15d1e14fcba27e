/*
 * Opens DetailAlbumActivity on an album made of two 1000-byte files in DCIM/Zoo. It checks the
 * name, count, total size and folder shown, and that passing false for the path flag hides the
 * folder row and its text. The album comes from AlbumManager after MediaStoreProvider is
 * registered. The activity receives the album and the flag as intent extras.
 */
package com.android.camera.gallery.activity;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import device.media.MediaStoreProvider;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;

/** Album details over a folder of two photos in the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class DetailAlbumActivityTest {

    /**
     * Writes two files of 1000 bytes each, registers the provider and returns the first album that
     * AlbumManager lists.
     */
    private static GroupEntity album() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo");
        dir.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[1000]);
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return AlbumManager.getInstance().getAlbums().get(0);
    }

    private static DetailAlbumActivity open(GroupEntity album, boolean hasPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAlbumActivity.class)
                .putExtra("preview_detail", album).putExtra("hasPath_detail", hasPath);
        ActivityController<DetailAlbumActivity> controller = Robolectric.buildActivity(DetailAlbumActivity.class, intent);
        // The theme goes on before setup, because setup runs onCreate and its layout inflation.
        controller.get().setTheme(R.style.GalleryTheme);
        return controller.setup().get();
    }

    private static String text(DetailAlbumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameSizeCountAndFolder() throws Exception {
        DetailAlbumActivity activity = open(album(), true);
        assertEquals("Zoo", text(activity, R.id.detail_name));
        assertEquals("2", text(activity, R.id.detail_count));
        // Two files of 1000 bytes give 2000, compared through the same Formatter call.
        assertEquals(Formatter.formatFileSize(activity, 2000), text(activity, R.id.detail_size));
        // The folder row shows the album's directory, not the path of a photo.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoo").getAbsolutePath(),
                text(activity, R.id.detail_path));
    }

    @Test
    public void withoutPathHidesTheFolderRow() throws Exception {
        DetailAlbumActivity activity = open(album(), false);
        // Both the label row and the path text are GONE, not merely empty.
        assertEquals(View.GONE, activity.findViewById(R.id.path_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_path).getVisibility());
    }
}
