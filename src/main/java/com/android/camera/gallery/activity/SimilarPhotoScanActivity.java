/*
 * Looks for similar photos: hashes every picture of the media store (SimilarPhotoScanTask, on the
 * background pool) while showing how many are done, then opens the groups of alike pictures
 * (SimilarPhotoActivity) and closes. Leaving stops the scan.
 */
package com.android.camera.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.camera.gallery.util.SimilarPhotoScanner;
import com.lb.library.AndroidUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import photo.filter.selfie.beauty.camera.R;

public class SimilarPhotoScanActivity extends BaseGalleryActivity implements View.OnClickListener {
    TextView similarphoto_message;

    public static void open(Context context) {
        context.startActivity(new Intent(context, SimilarPhotoScanActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photo_scan;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        setActionBarHeight();
        findViewById(R.id.back).setOnClickListener(this);
        similarphoto_message = findViewById(R.id.similarphoto_message);
        ThreadPools.getBackgroundExecutor().execute(new SimilarPhotoScanTask(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            AndroidUtil.end(this);
        }
    }

    @Override
    protected void onDestroy() {
        SimilarPhotoScanner.stopped = true;
        super.onDestroy();
    }
}
