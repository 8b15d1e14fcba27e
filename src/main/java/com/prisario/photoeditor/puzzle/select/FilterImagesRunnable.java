/*
 * Takes the image paths passed in the activity's "images" extra and drops any whose MediaStore
 * files row reports media_type 3. The rest go to the selection strip. A toast tells the user when
 * anything was removed, and the remaining list reaches the UI thread through AddImagesRunnable.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import com.lb.library.DisplayUtils;
import photo.filter.selfie.beauty.camera.R;

class FilterImagesRunnable implements Runnable {
    final PuzzleSelectActivity activity;

    FilterImagesRunnable(PuzzleSelectActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List<String> images = this.activity.getIntent().getStringArrayListExtra("images");
        // A null or empty extra ends the run with nothing posted.
        if (images != null && !images.isEmpty()) {
            List<String> gifList = new ArrayList();
            boolean hasGif = false;
            for (String path : images) {
                // One query per path, matching the _data column exactly; a path with no matching
                // row is kept.
                Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"media_type"}, "_data=?", new String[]{path}, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        int type = cursor.getInt(0);
                        if (type == 3) {
                            gifList.add(path);
                            hasGif = true;
                        }
                    }
                    cursor.close();
                }
            }
            if (hasGif) {
                images.removeAll(gifList);
                DisplayUtils.showToast(this.activity, R.string.has_been_filtered);
            }
            this.activity.runOnUiThread(new AddImagesRunnable(this, images));
        }
    }
}
