/*
 * Shows an album group's details: name, total size, item count and, optionally, its folder.
 * openDetailAlbumActivity packs the group and a show-path flag into the intent. bindView gets
 * the inflated layout, wires the back button and passes both extras to init, which fills the text views.
 * The back button ends the activity through AndroidUtil.
 */
package com.android.camera.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.android.camera.gallery.entity.GroupEntity;
import com.lb.library.AndroidUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

public class DetailAlbumActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * z picks the layout: true shows the folder path, while false hides both the path row and its
     * value (visibility 8 is View.GONE).
     */
    private void init(GroupEntity groupEntity, boolean z) {
        // Formatter turns the raw byte count into a short string with a unit, such as kilobytes or
        // megabytes.
        String formatFileSize = Formatter.formatFileSize(this, groupEntity.getSize());
        ((TextView) findViewById(R.id.detail_name)).setText(groupEntity.getName());
        ((TextView) findViewById(R.id.detail_size)).setText(formatFileSize);
        // The number alone: the row's label says what it counts.
        ((TextView) findViewById(R.id.detail_count)).setText(String.valueOf(groupEntity.getCount()));
        if (z) {
            ((TextView) findViewById(R.id.detail_path)).setText(new File(groupEntity.getPath()).getParentFile().getAbsolutePath());
            return;
        }
        findViewById(R.id.path_view).setVisibility(View.GONE);
        findViewById(R.id.detail_path).setVisibility(View.GONE);
    }

    public static void openDetailAlbumActivity(BaseGalleryActivity baseActivity, GroupEntity groupEntity, boolean z) {
        Intent intent = new Intent(baseActivity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", z);
        baseActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_album;
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        super.bindView(view, bundle);
        findViewById(R.id.back).setOnClickListener(this);
        setActionBarHeight();
        Intent intent = getIntent();
        // When the flag extra is absent the default true shows the path row.
        init((GroupEntity) intent.getParcelableExtra("preview_detail"), intent.getBooleanExtra("hasPath_detail", true));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            AndroidUtil.end(this);
        }
    }
}
