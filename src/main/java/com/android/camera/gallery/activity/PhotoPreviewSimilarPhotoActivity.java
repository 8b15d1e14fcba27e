/*
 * The preview of one group of similar photos: swiped full screen from the one tapped, its name on
 * top. Delete sends the photo shown through the gallery's delete; it then leaves the pages, and
 * the screen closes when none is left. A tap shows or hides the bars, which hide by themselves a
 * while after they show (SimilarHideRunnable).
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
import com.lb.library.AndroidUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.ImageActions;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photos shown are handed over in sImages. Delete only sends the current photo to
 * ImageActions.delete; the pages change later, in onDataChange.
 */
public class PhotoPreviewSimilarPhotoActivity extends BaseGalleryActivity implements View.OnClickListener {
    /**
     * Intent extra with the index of the photo to open at. It is read with a default of 0.
     */
    private static final String EXTRA_POSITION = "preview_position";
    /**
     * Milliseconds the bars stay up after showView before mHideRunnable runs: 3000, or three
     * seconds.
     */
    private static final long HIDE_DELAY = 3000;
    /** The group handed from the list to the screen (an ImageEntity is no Parcelable). */
    private static List<ImageEntity> sImages;

    View mActionBarLayout;
    private View mBottomBar;
    private TextView mTitle;
    private ViewPager mViewPager;
    /**
     * The pager's pages: a copy of sImages that the adapter reads directly. Photos removed from it
     * in onDataChange leave the pages once the adapter is notified.
     */
    private final List<ImageEntity> mImageList = new ArrayList<>();
    private final SimilarHideRunnable mHideRunnable = new SimilarHideRunnable(this);

    /** Opens the preview of {@code images} at {@code position}. */
    public static void open(Activity activity, List<ImageEntity> images, int position) {
        // Copies the caller's list, so its later changes don't alter the pages. Each open replaces
        // the group, so a screen shows whichever group was opened last.
        sImages = new ArrayList<>(images);
        activity.startActivity(new Intent(activity, PhotoPreviewSimilarPhotoActivity.class).putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview_similar;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // sImages lives only in this process's memory, so a screen started without an open call
        // finds it null. With nothing to show, the screen finishes and reports true.
        if (sImages == null || sImages.isEmpty()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        mImageList.addAll(sImages);
        mActionBarLayout = findViewById(R.id.similar_preview_action_bar);
        mBottomBar = findViewById(R.id.similar_preview_delete);
        mTitle = findViewById(R.id.similar_preview_title);
        mViewPager = findViewById(R.id.similar_preview_pager);
        // The adapter and this screen share mImageList. A tap on a page toggles the bars.
        mViewPager.setAdapter(new FitImagePagerAdapter(mImageList, this::toggleView));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showInfo();
            }
        });
        // This is set after the adapter so the pages exist, and it moves without animation. When
        // the index equals the current page (0, for example), onPageSelected doesn't fire, hence
        // the direct showInfo below.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        findViewById(R.id.back).setOnClickListener(this);
        mBottomBar.setOnClickListener(this);
        showInfo();
        showView();
    }

    ImageEntity getCurrentImage() {
        int position = mViewPager.getCurrentItem();
        // After removals the pager's index may lie past the end of the list. The check returns
        // null then, instead of throwing.
        return position < mImageList.size() ? mImageList.get(position) : null;
    }

    private void showInfo() {
        ImageEntity image = getCurrentImage();
        if (image != null) {
            mTitle.setText(image.getName());
        }
    }

    /** A delete is done: the photos gone leave the pages. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // A plain @Subscribe is delivered on the posting thread, so the list and views are touched
        // only on the UI thread.
        runOnUiThread(() -> {
            for (Iterator<ImageEntity> it = mImageList.iterator(); it.hasNext(); ) {
                // Keeps only photos whose file still exists, whatever the event carries: with
                // three photos and the middle one deleted, two pages remain.
                if (!new File(it.next().getPath()).exists()) {
                    it.remove();
                }
            }
            if (mImageList.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            mViewPager.getAdapter().notifyDataSetChanged();
            showInfo();
        });
    }

    @Override
    public void onClick(View view) {
        ImageEntity image = getCurrentImage();
        if (view.getId() == R.id.back) {
            AndroidUtil.end(this);
        } else if (view == mBottomBar && image != null) {
            ImageActions.delete(this, Collections.singletonList(image), null);
        }
    }

    void hideView() {
        mActionBarLayout.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
    }

    private void showView() {
        mActionBarLayout.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        // Removing first restarts the countdown, so showing again within three seconds leaves no
        // earlier hide pending.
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
        // bindView never runs when the screen finished early for lack of photos, so the bar may be
        // null here. Removing the hide keeps it from running after destroy.
        if (mActionBarLayout != null) {
            mActionBarLayout.removeCallbacks(mHideRunnable);
        }
        super.onDestroy();
    }
}
