/*
 * Loads, in the background, the image paths of the album held in the controller's mPuzzleAlbum,
 * newest first by date taken, and fills the controller's adapter with them. The progress dialog is
 * shown before the query and dismissed when the result is delivered on the UI thread.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lb.library.FileUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

class LoadAlbumImagesTask extends AsyncTask<Void, Void, List<String>> {
    final PuzzleBodyController controller;

    LoadAlbumImagesTask(PuzzleBodyController controller, EmptyTag emptyTag) {
        this.controller = controller;
    }

    protected List<String> doInBackground(Void... voids) {
        String[] strArr;
        List<String> images = new ArrayList();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "_display_name"};
        String str = null;
        // bucketId 0 queries every image with no selection; LoadAlbumsTask's combined "all" entry
        // never sets its bucketId, so it lands here.
        if (controller.mPuzzleAlbum.bucketId == 0) {
            strArr = null;
        } else {
            strArr = new String[]{String.valueOf(controller.mPuzzleAlbum.bucketId)};
            str = "[bucket_id] = ?";
        }
        Cursor cursor = controller.mContentResolver.query(uri, projection, str, strArr, "[datetaken] DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String currentPath = cursor.getString(0);
                // A row whose file exists on disk is taken as is; otherwise a similarly named
                // sibling file is searched for.
                if (FileUtil.exists(currentPath)) {
                    images.add(currentPath);
                } else {
                    try {
                        // Fallback: lists the row's directory and takes the first file whose full
                        // path contains the display name without its extension, that is not yet
                        // listed, and whose guessed content type contains "image". For a display
                        // name of IMG_1.jpg the text searched for is IMG_1.
                        String p = currentPath.substring(0, currentPath.lastIndexOf("/"));
                        File[] files = new File(p).listFiles();
                        String gifName = cursor.getString(1);
                        String gif = gifName.substring(0, gifName.lastIndexOf("."));
                        for (File file : files) {
                            if (file.isFile() && file.exists()) {
                                String filePath = file.getAbsolutePath();
                                if (filePath.contains(gif) && !images.contains(filePath) && URLConnection.getFileNameMap().getContentTypeFor(filePath).contains("image")) {
                                    images.add(filePath);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the fallback, such as a path with no slash or a name with
                        // no dot, skips only this row and the loop goes on.
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return images;
    }

    protected void onPostExecute(List<String> images) {
        controller.mActivity.getPuzzleProgressController().dismiss();
        controller.mAdapter.setItems(images);
    }

    protected void onPreExecute() {
        controller.mActivity.getPuzzleProgressController().show();
    }
}
