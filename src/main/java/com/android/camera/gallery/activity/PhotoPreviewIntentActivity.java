package com.android.camera.gallery.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.module.video.VideoPlayActivity;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shows a picture another app asks to view (ACTION_VIEW of image/*, a file: or content: URI):
 * zoomable, under a bar with its name that hides by itself a moment after it opened, and on a tap.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements View.OnClickListener,
        PreviewPagerAdapter.PageListener {
    View mActionBarLayout;
    private TextView mTitle;
    private PreviewPagerAdapter mAdapter;
    private final Runnable mToggleRunnable = new PreviewToggleRunnable(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_intent;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mActionBarLayout = findViewById(R.id.preview_top_layout);
        mTitle = findViewById(R.id.preview_title);
        findViewById(R.id.preview_back).setOnClickListener(this);
        ViewPager pager = findViewById(R.id.preview_pager);
        mAdapter = new PreviewPagerAdapter(this, this, false);
        pager.setAdapter(mAdapter);
        final Uri uri = getIntent().getData();
        ThreadPools.getExecutor().execute(() -> runOnUiThread(new IntentLoadRunnable(this, load(uri))));
    }

    /**
     * The picture {@code uri} names: the media store's item for its file where the store has one,
     * else the file itself, else (another app's content) the URI as it is; empty where none can
     * be read.
     */
    private List<ImageEntity> load(Uri uri) {
        if (uri == null) {
            return Collections.emptyList();
        }
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                // Not the media store's item after all: shown through its URI below.
            }
        }
        List<ImageEntity> list = new ArrayList<>();
        if (path != null) {
            ImageEntity image = AlbumManager.getInstance().getImageEntity(path);
            File file = new File(path);
            if (image == null && file.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                image = new ImageEntity(0, path, file.length(), options.outWidth, options.outHeight, file.lastModified());
            }
            if (image != null) {
                list.add(image);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            list.add(new ImageEntity(0, uri.toString(), 0, 0, 0, 0));
        }
        return list;
    }

    void onLoadEnded(List list) {
        if (isDestory) {
            return;
        }
        if (list.isEmpty()) {
            ToastUtils.show(this, R.string.preview_open_failed);
            finish();
            return;
        }
        mAdapter.setImages(list);
        mTitle.setText(((ImageEntity) list.get(0)).getName());
        mActionBarLayout.postDelayed(mToggleRunnable, PhotoPreviewActivity.HIDE_DELAY);
    }

    /** Hides the bar (full screen) where it shows, else shows it. */
    void changeViewShowHide() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            mActionBarLayout.setVisibility(View.GONE);
            setFullScreen();
        } else {
            mActionBarLayout.setVisibility(View.VISIBLE);
            exitFullScreen();
        }
    }

    @Override
    public void onPageTap() {
        mActionBarLayout.removeCallbacks(mToggleRunnable);
        changeViewShowHide();
    }

    @Override
    public void onPlayVideo(ImageEntity video) {
        VideoPlayActivity.open(this, video);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_back) {
            AndroidUtil.end(this);
        }
    }
}
