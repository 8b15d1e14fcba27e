/*
 * Reads the trash on a background executor, then on the UI thread fills mImageList, which the
 * pager adapter shares, and picks the page to show by path. Every DataChangeEvent from the bus
 * repeats that read, aiming at the item shown. So restores and deletes reach the pages only
 * through a reload. Restore and delete for good act on the single current item, through
 * RestoreOperation or, from DeleteInfoDialog's callback, ThirdDeleteOperation. showView restarts a
 * three-second countdown, after which mHideRunnable runs.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.gallery.adapter.FitImagePagerAdapter;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.RestoreOperation;
import com.android.camera.gallery.util.ThirdDeleteOperation;
import com.android.camera.gallery.util.TrashUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.dialog.DeleteInfoDialog;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The trash preview: the trash items swiped full screen, starting at the one tapped, with its name
 * and days left. Restore or delete for good act on the item shown; the list follows the trash and
 * the screen closes when the trash is empty. A tap shows or hides the bars, which hide by
 * themselves a while after they show.
 */
public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Intent extra with the path of the item to open at, matched against getPath of each item
     * read.
     */
    private static final String EXTRA_PATH = "trash_path";
    private static final long HIDE_DELAY = 3000;

    View mActionBarLayout;
    private View mBottomBar;
    private TextView mTitle;
    private TextView mDays;
    private ViewPager mViewPager;
    /**
     * Empty until the first read ends. Until then getCurrentImage returns null, which showInfo and
     * onClick check.
     */
    private final List<ImageEntity> mImageList = new ArrayList<>();
    private final TrashHideRunnable mHideRunnable = new TrashHideRunnable(this);

    /** Opens the preview of the trash at {@code image} (an item of the trash). */
    public static void open(Activity activity, ImageEntity image) {
        // Only the path travels; the item list itself is read fresh in load.
        activity.startActivity(new Intent(activity, PhotoPreviewTrashActivity.class).putExtra(EXTRA_PATH, image.getPath()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_trash;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        mActionBarLayout = findViewById(R.id.trash_action_bar);
        mBottomBar = findViewById(R.id.trash_bottom_bar);
        mTitle = findViewById(R.id.trash_title);
        mDays = findViewById(R.id.trash_days);
        mViewPager = findViewById(R.id.trash_pager);
        mViewPager.setAdapter(new FitImagePagerAdapter(mImageList, this::toggleView));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo();
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.trash_restore).setOnClickListener(this);
        findViewById(R.id.trash_delete).setOnClickListener(this);
        // The first read aims at the path from the intent. Later reads, from onDataChange, aim at
        // the item then shown.
        load(getIntent().getStringExtra(EXTRA_PATH));
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    /** Reads the trash in the background and shows it at the item {@code path}, or near where it was. */
    private void load(final String path) {
        // TrashUtil.getTrashImages runs off the main thread. The result is posted back to the UI
        // thread, together with the path.
        ThreadPools.getBackgroundExecutor().execute(() -> {
            final List<ImageEntity> images = TrashUtil.getTrashImages();
            runOnUiThread(() -> onLoadEnded(images, path));
        });
    }

    private void onLoadEnded(List<ImageEntity> images, String path) {
        // The screen may have been destroyed while the trash was being read.
        if (isDestory) {
            return;
        }
        // An empty trash closes the screen, which is also how it closes after the last item is
        // restored or deleted.
        if (images.isEmpty()) {
            finish();
            return;
        }
        // The fallback keeps the current index, clamped to the new last one. Showing index 4 of 5
        // when that item goes, min(4, 3) gives 3. A path that is found overrides this; with
        // several matches the last one wins, since the loop doesn't stop.
        int position = Math.min(mViewPager.getCurrentItem(), images.size() - 1);
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getPath().equals(path)) {
                position = i;
            }
        }
        mImageList.clear();
        mImageList.addAll(images);
        // Notifying before the move lets the pager take in the new item count before
        // setCurrentItem.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(position, false);
        showInfo();
        // showInfo is called directly because an unchanged position fires no onPageSelected. Each
        // read also shows the bars again.
        showView();
    }

    /** The item shown, or null before the trash is read. */
    ImageEntity getCurrentImage() {
        int position = mViewPager.getCurrentItem();
        return position < mImageList.size() ? mImageList.get(position) : null;
    }

    private void showInfo() {
        ImageEntity image = getCurrentImage();
        if (image == null) {
            return;
        }
        mTitle.setText(new File(image.getOriginalPath()).getName());
        // Whole days since deletion, by integer division of milliseconds by 86,400,000: deleted
        // 2.5 days ago gives 2.
        int days = (int) ((System.currentTimeMillis() - image.getDeleteTime()) / 86400000L);
        // Days left, floored at 0. If getTrashDays returned 30, then 2 days gone gives 30 − 2 − 1
        // = 27.
        int left = Math.max(TrashUtil.getTrashDays() - days - 1, 0);
        // Left at 0 or 1 takes the singular string, 2 or more the plural.
        mDays.setText(getString(left < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(left)));
    }

    /** The trash changed (here or elsewhere): the pages follow it. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ImageEntity image = getCurrentImage();
        // Reloads aiming at the current item's path. If that item is gone, onLoadEnded falls back
        // to the clamped index.
        load(image != null ? image.getPath() : null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        final ImageEntity image = getCurrentImage();
        if (id == R.id.back) {
            finish();
        } else if (image == null) {
            return;
        } else if (id == R.id.trash_restore) {
            // The list isn't changed here; the pages follow on the next reload.
            new RestoreOperation(this, Collections.singletonList(image), new PhotoPreviewTrashListener(this)).restore();
        } else if (id == R.id.trash_delete) {
            final List<ImageEntity> items = Collections.singletonList(image);
            // Delete for good starts only from DeleteInfoDialog's callback.
            new DeleteInfoDialog(this, items, v -> new ThirdDeleteOperation(this, items, new PhotoPreviewTrashListener(this)).delete()).show();
        }
    }

    void hideView() {
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    private void showView() {
        mActionBarLayout.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        // Removing first restarts the countdown rather than stacking a second pending hide.
        mActionBarLayout.removeCallbacks(mHideRunnable);
        mActionBarLayout.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void toggleView() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            hideView();
        } else {
            showView();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide so it doesn't run after the screen is gone.
        mActionBarLayout.removeCallbacks(mHideRunnable);
        super.onDestroy();
    }
}
