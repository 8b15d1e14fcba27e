/*
 * Builds the album list for the side menu. A grouped MediaStore query in the background yields one
 * AlbumInfo per bucket. On the UI thread a synthetic "all images" entry is then put first, and the
 * list goes to the menu adapter.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class LoadAlbumsTask extends AsyncTask<Void, Void, List<AlbumInfo>> {
    final PuzzleMenuController menuController;

    LoadAlbumsTask(PuzzleMenuController menuController, PlaceholderToken placeholderToken) {
        this.menuController = menuController;
    }

    protected List<AlbumInfo> doInBackground(Void... voids) {
        List<AlbumInfo> albums = new ArrayList();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"count(_id)", "bucket_id", "bucket_display_name", "_data"};
        // The selection closes the provider's WHERE parenthesis early to add GROUP BY bucket_id
        // and a HAVING clause. Each row is then one bucket: count(_id) is its image count, and
        // _data comes from the row whose datetaken equals the bucket's maximum. Rows are sorted by
        // bucket name, ignoring case.
        Cursor cursor = menuController.contentResolver.query(externalContentUri, projection, "[_size] > -1 ) GROUP BY [bucket_id] HAVING ([datetaken] = max([datetaken])", null, "[bucket_display_name] COLLATE NOCASE ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.imageCount = cursor.getInt(0);
                albumInfo.bucketId = cursor.getInt(1);
                albumInfo.albumName = cursor.getString(2);
                albumInfo.coverPath = cursor.getString(3);
                albums.add(albumInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return albums;
    }

    protected void onPostExecute(List<AlbumInfo> albums) {
        Context context = menuController.activity;
        AlbumInfo allInfo = new AlbumInfo();
        allInfo.albumName = context.getString(R.string.puzzle_all_image);
        // With no albums the combined entry keeps a null cover, a count of 0 and bucketId 0.
        // Otherwise it takes the first album's cover, and its count is the sum; albums of 3 and 5
        // give 8.
        if (!albums.isEmpty()) {
            allInfo.coverPath = albums.get(0).coverPath;
        }
        int imageCount = 0;
        for (AlbumInfo album : albums) {
            imageCount += album.imageCount;
        }
        allInfo.imageCount = imageCount;
        albums.add(0, allInfo);
        menuController.menuAdapter.setItems(albums);
    }
}
