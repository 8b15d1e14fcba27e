package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.adapter.ImageViewHolder;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.module.video.VideoPlayActivity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.MediaOperations;
import com.android.camera.gallery.util.VideoCutLauncher;
import com.android.camera.data.image.store.AlbumManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.RotateEvent;
import com.prisario.camera.gallery.module.slide.custom.SlideView;
import com.prisario.camera.gallery.util.ImageActions;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.popup.BasePopupMenu;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo preview: swipes through the list it was opened with, a picture zooms (double tap,
 * pinch) and turns (two-finger twist, or the menu's Rotate, which also turns the file), a tap
 * hides or shows the bars, the top bar shows the page info ("3/10"). The bars act on the shown
 * item: share, delete, details, and in the menu rotate, rename, set as wallpaper and the slide
 * show, which also starts by itself when opened for it or, where GalleryConfig.isAutoPlaySlide is
 * on, after GalleryConfig.autoSlideTime seconds without a touch.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        PreviewPagerAdapter.PageListener, BasePopupMenu.PopupItemsProvider {
    private static final String EXTRA_POSITION = "preview_position";
    private static final String EXTRA_SLIDE = "preview_slide";
    /** The bars hide by themselves this long after the preview opened. */
    static final long HIDE_DELAY = 3000L;

    /** The list handed from the opener to the screen (an ImageEntity is no Parcelable). */
    private static List<ImageEntity> sImages;

    List<ImageEntity> mImageList;
    int mCurrentPosition;
    View mActionBarLayout;
    private View mBottomLayout;
    private TextView mTitle;
    private TextView mAlbum;
    private TextView mPageInfo;
    private TextView mPicInfo;
    private ViewPager mViewPager;
    private PreviewPagerAdapter mAdapter;
    private SlideView mSlideView;
    private PageChangeHandler mPageChangeHandler;
    private final Runnable mHideRunnable = new PreviewHideRunnable(this);
    /** Starts the slide show after a while without a touch (GalleryConfig.isAutoPlaySlide). */
    private final Runnable mSlideRunnable = new PreviewSlideRunnable(this);

    /** Opens the preview on {@code list} at {@code position}; {@code group} is the album shown, or null. */
    public static void openPreviewActivity(Activity activity, List<ImageEntity> list, int position, GroupEntity group) {
        open(activity, list, position, group, false);
    }

    /** Opens the preview on {@code list} and plays the slide show over it from the first item. */
    public static void openSlideActivity(Activity activity, List<ImageEntity> list, GroupEntity group) {
        open(activity, list, 0, group, true);
    }

    private static void open(Activity activity, List<ImageEntity> list, int position, GroupEntity group, boolean slide) {
        sImages = new ArrayList<>(list);
        Intent intent = new Intent(activity, PhotoPreviewActivity.class)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_SLIDE, slide);
        if (group != null) {
            intent.putExtra(GROUP_ENTITY, group);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    /** Without a handed list (the process was gone) there is nothing to show. */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (sImages == null || sImages.isEmpty()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mImageList = new ArrayList<>(sImages);
        mCurrentPosition = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_POSITION)
                : getIntent().getIntExtra(EXTRA_POSITION, 0);
        mCurrentPosition = Math.max(0, Math.min(mCurrentPosition, mImageList.size() - 1));

        mActionBarLayout = findViewById(R.id.preview_top_layout);
        mBottomLayout = findViewById(R.id.preview_bottom_layout);
        mTitle = findViewById(R.id.preview_title);
        mAlbum = findViewById(R.id.preview_album);
        mPageInfo = findViewById(R.id.preview_page_info);
        mPicInfo = findViewById(R.id.preview_pic_info);
        mSlideView = findViewById(R.id.preview_slide_view);
        mSlideView.setOnClickListener(this);
        for (int id : new int[]{R.id.preview_back, R.id.preview_more, R.id.preview_share, R.id.preview_delete, R.id.preview_detail}) {
            findViewById(id).setOnClickListener(this);
        }
        GroupEntity group = getIntent().getParcelableExtra(GROUP_ENTITY);
        if (group != null) {
            mAlbum.setText(group.getName());
            mAlbum.setVisibility(View.VISIBLE);
        }

        mViewPager = findViewById(R.id.preview_pager);
        mAdapter = new PreviewPagerAdapter(this, this, true);
        mAdapter.setImages(mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        mPageChangeHandler = new PageChangeHandler(this);
        mViewPager.addOnPageChangeListener(mPageChangeHandler);
        showPageInfo();

        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SLIDE, false)) {
            mViewPager.post(new PreviewSlideRunnable(this));
        } else {
            mActionBarLayout.postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_POSITION, mCurrentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleAutoSlide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewPager != null) {
            mViewPager.removeCallbacks(mSlideRunnable);
        }
    }

    /** Any touch restarts the wait for the automatic slide show. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scheduleAutoSlide();
        return super.dispatchTouchEvent(event);
    }

    private void scheduleAutoSlide() {
        if (mViewPager == null || mSlideView.isSliding()) {
            return;
        }
        mViewPager.removeCallbacks(mSlideRunnable);
        if (GalleryConfig.isAutoPlaySlide) {
            mViewPager.postDelayed(mSlideRunnable, GalleryConfig.autoSlideTime * 1000L);
        }
    }

    /** The item on screen. */
    ImageEntity currentImage() {
        return mImageList.get(mCurrentPosition);
    }

    /** The shown page's view holder, or null before the pager made it. */
    ImageViewHolder currentPage() {
        return mAdapter.getPage(mCurrentPosition);
    }

    /**
     * Shows the shown item's name and the page info ("3/10"), and where the gallery settings ask,
     * the time it was taken and the place of its EXIF location (found in the background).
     */
    void showPageInfo() {
        final ImageEntity image = currentImage();
        mTitle.setText(image.getName());
        mPageInfo.setText(getString(R.string.preview_page_info, mCurrentPosition + 1, mImageList.size()));
        Date date = new Date(image.getDateTaken());
        final String time = GalleryConfig.isShowPicTime ? DateFormat.getDateFormat(this).format(date) + " "
                + DateFormat.getTimeFormat(this).format(date) : "";
        mPicInfo.setText(time);
        mPicInfo.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);
        if (GalleryConfig.isShowPicAddress) {
            final Geocoder geocoder = new Geocoder(this, getResources().getConfiguration().locale);
            ThreadPools.getBackgroundExecutor().execute(() -> {
                final String place = AddressAlbumActivity.getPlaceName(geocoder, image.getPath());
                runOnUiThread(() -> {
                    if (place != null && image == currentImage()) {
                        mPicInfo.setText(time.isEmpty() ? place : time + "  " + place);
                        mPicInfo.setVisibility(View.VISIBLE);
                    }
                });
            });
        }
    }

    /**
     * After an operation on the preview's items: the items whose file is gone (deleted, moved to
     * the trash) leave the pages, the screen closes when none is left, and the page info (with a
     * renamed item's new name) is shown again.
     */
    void changePageShowInfo() {
        boolean removed = false;
        for (Iterator<ImageEntity> it = mImageList.iterator(); it.hasNext(); ) {
            if (!new File(it.next().getPath()).exists()) {
                it.remove();
                removed = true;
            }
        }
        if (mImageList.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        if (removed) {
            mCurrentPosition = Math.min(mCurrentPosition, mImageList.size() - 1);
            mAdapter.setImages(mImageList);
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
        showPageInfo();
    }

    void hideView() {
        mActionBarLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        setFullScreen();
    }

    private void showView() {
        mActionBarLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        exitFullScreen();
    }

    /** Plays the slide show from the shown item, the bars hidden. */
    void startSlide() {
        if (mSlideView.isSliding()) {
            return;
        }
        mViewPager.removeCallbacks(mSlideRunnable);
        hideView();
        mSlideView.setData(mImageList, mCurrentPosition);
        mSlideView.startSlide();
    }

    /** Ends the slide show on the pager's page of the item it showed last. */
    private void stopSlide() {
        int index = mImageList.indexOf(mSlideView.getShownImage());
        mSlideView.stopSlide();
        if (index >= 0) {
            mViewPager.setCurrentItem(index, false);
        }
        scheduleAutoSlide();
    }

    boolean isSliding() {
        return mSlideView != null && mSlideView.isSliding();
    }

    @Override
    public void onBackPressed() {
        if (isSliding()) {
            stopSlide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageTap() {
        mActionBarLayout.removeCallbacks(mHideRunnable);
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            hideView();
        } else {
            showView();
        }
    }

    @Override
    public void onPlayVideo(ImageEntity video) {
        VideoPlayActivity.open(this, video);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_slide_view) {
            stopSlide();
        } else if (id == R.id.preview_back) {
            AndroidUtil.end(this);
        } else if (id == R.id.preview_more) {
            new GalleryPopupMenu(this, this).show(v);
        } else if (id == R.id.preview_share) {
            ImageActions.share(this, Collections.singletonList(currentImage()));
        } else if (id == R.id.preview_delete) {
            ImageActions.delete(this, Collections.singletonList(currentImage()), mPageChangeHandler.operationListener());
        } else if (id == R.id.preview_detail) {
            new PreviewDetailCallback(this).onClick();
        }
    }

    /**
     * The shown picture was turned on screen (a twist or the Rotate row): its file turns the same.
     * Only the screen in front acts, as a turn elsewhere is not about its picture.
     */
    @Subscribe
    public void onRotate(RotateEvent event) {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && currentImage().isImage()) {
            MediaOperations.rotate(this, currentImage(), event.getDegrees());
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        if (currentImage().isImage()) {
            list.add(PopupMenuItem.create(R.string.preview_rotate));
        } else {
            list.add(PopupMenuItem.create(R.string.video_cut));
        }
        list.add(PopupMenuItem.create(R.string.preview_rename));
        if (currentImage().isImage()) {
            list.add(PopupMenuItem.create(R.string.set_up_photos));
        }
        list.add(PopupMenuItem.create(R.string.play_slide_show));
        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleId() == R.string.preview_rotate) {
            ImageViewHolder page = currentPage();
            if (page != null) {
                page.imageView.rotateBy(90);
            }
        } else if (item.getTitleId() == R.string.preview_rename) {
            MediaOperations.showRenameDialog(this, currentImage(), mPageChangeHandler.operationListener());
        } else if (item.getTitleId() == R.string.set_up_photos) {
            ImageActions.setWallpaper(this, currentImage());
        } else if (item.getTitleId() == R.string.play_slide_show) {
            startSlide();
        } else if (item.getTitleId() == R.string.video_cut) {
            new VideoCutLauncher(this, currentImage()).run();
        }
    }

    /** The cut screen (request 4) saved a new video: the gallery pages reload. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == 4) {
            AlbumManager.getInstance().notifyChanged();
        }
    }
}
