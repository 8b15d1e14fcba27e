package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.TextView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;

import java.util.Date;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shows a picture's or video's details: its path, file size, resolution and date taken.
 */
public class DetailActivity extends Activity {
    public static final String EXTRA_PATH = "path";

    public static void openDetailActivity(Activity activity, ImageEntity entity) {
        activity.startActivity(new Intent(activity, DetailActivity.class).putExtra(EXTRA_PATH, entity.getPath()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        ImageEntity entity = AlbumManager.getInstance().getImageEntity(getIntent().getStringExtra(EXTRA_PATH));
        if (entity == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.detail_path)).setText(entity.getPath());
        ((TextView) findViewById(R.id.detail_size)).setText(Formatter.formatFileSize(this, entity.getSize()));
        ((TextView) findViewById(R.id.detail_resolution)).setText(getString(R.string.pager_detail_resolution_value,
                entity.getWidth(), entity.getHeight()));
        Date date = new Date(entity.getDateTaken());
        ((TextView) findViewById(R.id.detail_date)).setText(DateFormat.getDateFormat(this).format(date) + " "
                + DateFormat.getTimeFormat(this).format(date));
    }
}
