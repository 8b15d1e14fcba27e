/*
 * Shows the details of one gallery item or of several in the same layout. A single item travels as
 * its path in EXTRA_PATH and is looked up again in AlbumManager on create. Several travel as a
 * list of paths in EXTRA_PATHS and are measured straight from their files. onCreate checks the
 * list extra first, so the list wins if both are present.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shows a picture's or video's details: its path, file size, resolution and date taken; or of
 * several: their count, total size and the folder they share, where they share one.
 */
public class DetailActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PATHS = "paths";

    public static void openDetailActivity(Activity activity, List<ImageEntity> entities) {
        // A one-item selection opens the single view, with its resolution and date, rather than
        // the selection view.
        if (entities.size() == 1) {
            openDetailActivity(activity, entities.get(0));
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ImageEntity entity : entities) {
            paths.add(entity.getPath());
        }
        activity.startActivity(new Intent(activity, DetailActivity.class).putStringArrayListExtra(EXTRA_PATHS, paths));
    }

    public static void openDetailActivity(Activity activity, ImageEntity entity) {
        activity.startActivity(new Intent(activity, DetailActivity.class).putExtra(EXTRA_PATH, entity.getPath()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths != null) {
            showSelection(paths);
            return;
        }
        // If AlbumManager has no item for the path, the screen closes with none of its fields
        // filled.
        ImageEntity entity = AlbumManager.getInstance().getImageEntity(getIntent().getStringExtra(EXTRA_PATH));
        if (entity == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.detail_path)).setText(entity.getPath());
        ((TextView) findViewById(R.id.detail_size)).setText(Formatter.formatFileSize(this, entity.getSize()));
        ((TextView) findViewById(R.id.detail_resolution)).setText(getString(R.string.pager_detail_resolution_value,
                entity.getWidth(), entity.getHeight()));
        // Date reads getDateTaken as milliseconds since the epoch. It is shown as the locale's
        // date format and time format, joined by a space.
        Date date = new Date(entity.getDateTaken());
        ((TextView) findViewById(R.id.detail_date)).setText(DateFormat.getDateFormat(this).format(date) + " "
                + DateFormat.getTimeFormat(this).format(date));
    }

    /**
     * Expects at least one path, since the first path's folder is read before the loop. Sizes come
     * from the files on disk, not from the media store; a missing file counts as 0 bytes.
     */
    private void showSelection(List<String> paths) {
        long size = 0;
        String folder = new File(paths.get(0)).getParent();
        for (String path : paths) {
            size += new File(path).length();
            // The folder stays only while every parent matches it. For a/1.jpg, a/2.jpg, b/3.jpg
            // it is "a" until the third path, then "". An empty string never equals a real parent,
            // so it stays empty from then on.
            if (!folder.equals(new File(path).getParent())) {
                folder = "";
            }
        }
        findViewById(R.id.detail_count_label).setVisibility(View.VISIBLE);
        findViewById(R.id.detail_count).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.detail_count)).setText(String.valueOf(paths.size()));
        ((TextView) findViewById(R.id.detail_path)).setText(folder);
        ((TextView) findViewById(R.id.detail_size)).setText(Formatter.formatFileSize(this, size));
        // A selection has no single resolution or date, so those rows are hidden. The path rows
        // are hidden too when the files share no folder. View.NO_ID fills the slots of rows that
        // stay, and the loop skips it.
        int[] gone = {R.id.detail_resolution_label, R.id.detail_resolution, R.id.detail_date_label, R.id.detail_date,
                folder.isEmpty() ? R.id.detail_path_label : View.NO_ID, folder.isEmpty() ? R.id.detail_path : View.NO_ID};
        for (int id : gone) {
            if (id != View.NO_ID) {
                findViewById(id).setVisibility(View.GONE);
            }
        }
    }
}
