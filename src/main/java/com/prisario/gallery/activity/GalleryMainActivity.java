/*
 * Gallery home screen: a swipeable pager with a pictures page and an albums page, whose album
 * child is a list or a grid depending on the saved view setting. bindView finds the views, builds
 * the pages, registers the day, locale and media-store listeners, loads hidden-album data when
 * storage permission is already granted, and applies the current theme. The popup menu reads its
 * item lists from whichever page is current. Collage, video, search and settings clicks are
 * handled here, and every other item goes to the page. Selection mode swaps the title bar through
 * the ViewFlipper and locks swiping, and onDestroy detaches the pages and unregisters the
 * listeners.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.prisario.base.theme.Theme;
import com.prisario.base.theme.ThemeManager;
import com.prisario.event.EventManager;
import com.prisario.gallery.adapter.MainPagerAdapter;
import com.prisario.gallery.popup.BasePopupMenu.PopupItemsProvider;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.event.GalleryEventHandler;
import com.prisario.gallery.module.event.ViewModeChangeEvent;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.GallerySettingActivity;
import com.android.camera.gallery.activity.SearchActivity;
import com.android.camera.gallery.module.home.AlbumGridPageItem;
import com.android.camera.gallery.receiver.DataChangeReceiver;
import com.android.camera.media.MediaObserverManager;
import com.android.camera.gallery.receiver.LocaleChangeReceiver;
import com.android.camera.gallery.module.home.AlbumListPageItem;
import com.prisario.camera.gallery.module.home.BaseCustomPagerItem;
import com.prisario.camera.gallery.module.home.ContentPageItem;
import com.prisario.camera.gallery.module.home.PageItem;
import com.prisario.camera.gallery.module.home.PicturePageItem;
import com.prisario.gallery.module.manager.ViewModeManager;
import com.prisario.gallery.util.GalleryActions;
import com.prisario.gallery.util.ViewUtil;
import com.prisario.gallery.view.MyViewPager;
import com.prisario.gallery.view.PagerSlidingTabStrip;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.GallerySettings;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;
import com.lb.library.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import photo.filter.selfie.beauty.camera.R;

public class GalleryMainActivity extends BaseGalleryActivity implements View.OnClickListener, PopupItemsProvider {
    private ViewFlipper mTitleViewFlipper;
    private ViewGroup mOperationView;
    private MyViewPager mMainViewPager;
    private PagerSlidingTabStrip mMainTabTitle;
    /**
     * Last selection state applied; changeTitleView compares against it so the flipper moves only
     * on a real change, never twice in the same direction.
     */
    private boolean isSelect;
    /**
     * Index 0 is the pictures page and index 1 the ContentPageItem; replaceAlbumItem and the pager
     * position mapping both depend on this order.
     */
    private List<PageItem> views;
    /**
     * Starts as page 0 and follows onPageSelected; the popup provider methods read it without a
     * null check.
     */
    private BaseCustomPagerItem mCurrentPagerItem;
    /**
     * Stays 0 until changeAllImageCount is called, which blocks collage until a count above zero
     * is reported.
     */
    private int mAllImageCount;

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_main;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mTitleViewFlipper = (ViewFlipper) findViewById(R.id.title_switcher);
        mOperationView = (ViewGroup) mTitleViewFlipper.findViewById(R.id.main_operation);
        findViewById(R.id.image_main_iv_function_pup).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        findViewById(R.id.appwall).setVisibility(View.VISIBLE);

        mMainTabTitle = (PagerSlidingTabStrip) findViewById(R.id.main_tab_title);
        mMainViewPager = (MyViewPager) findViewById(R.id.main_viewpager);

        // Must run after the pager and tab strip are found, since initData configures both.
        initData();
        // Day and language changes re-date the pages' lists while this screen exists.
        DataChangeReceiver.getInstance().register(this);
        LocaleChangeReceiver.getInstance().register(this);
        // Saves made elsewhere (the editor, the makers) reach the pages through the media store.
        MediaObserverManager.getInstance().register(this);
        // Any media-store change makes the album store notify its observers; this listener is
        // added on every bindView and is not removed in onDestroy, only the registration is.
        MediaObserverManager.getInstance().addListener(() -> AlbumManager.getInstance().notifyChanged());

        // Without storage permission the hidden items are not loaded here.
        if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
            loadData();
        }

        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    private void initData() {
        // The saved setting is cached in a static field before any page item is constructed.
        GalleryConfig.savedSetting = GallerySettings.getInstance().getSavedSetting();

        PicturePageItem customPagerItem1 = new PicturePageItem(this);
        ContentPageItem contentPageItem = new ContentPageItem(this);
        // Same list-or-grid choice as onViewAsChange, so startup and later toggles agree.
        contentPageItem.replaceChildPageItem(GallerySettings.getInstance().isViewAsList() ? new AlbumListPageItem(this) : new AlbumGridPageItem(this));
        List<String> titles = new ArrayList<>(3);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        views = new ArrayList<>(3);
        views.add(customPagerItem1);
        views.add(contentPageItem);

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(views, titles);
        // A limit of 2 with only two pages keeps both pages alive while swiping between them.
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setAdapter(pagerAdapter);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position indexes views directly because the adapter was built from this same
                // list.
                mCurrentPagerItem = (BaseCustomPagerItem) views.get(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        mMainTabTitle.setViewPager(mMainViewPager);
        // Set by hand so the popup has a page to query before any swipe happens.
        mCurrentPagerItem = (BaseCustomPagerItem) views.get(0);
    }

    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        return HiddenAlbumManager.getInstance().loadHiddenItems();
    }

    @Override
    protected void onDataLoaded(Object object, Object data) {
        GalleryActions.applyHiddenData((Context) this, (List) data);
    }

    @Subscribe
    public void onViewAsChange(ViewModeChangeEvent event) {
        replaceAlbumItem(GallerySettings.getInstance().isViewAsList() ? new AlbumListPageItem(this) : new AlbumGridPageItem(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_main_iv_function_pup:
                // Passing this as provider makes the popup's item lists come from the current
                // page.
                GalleryPopupMenu popupMenu = new GalleryPopupMenu(this, this);
                popupMenu.show(v);
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    public void changeTitleView(boolean isSelect) {
        // Swipe lock and tab visibility are reapplied on every call, even when the state is
        // unchanged.
        mMainViewPager.setScrollble(!isSelect);
        ViewUtil.setVisible(mMainTabTitle, !isSelect);
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect;
            if (isSelect) {
                // The current page's operation view replaces whatever mOperationView held before
                // the flipper advances to it. For example, two calls with true advance the flipper
                // once, and the second only re-locks paging.
                View operationView = ((BaseCustomPagerItem) views.get(mMainViewPager.getCurrentItem())).getOperationTitleView();
                mOperationView.removeAllViews();
                mOperationView.addView(operationView);
                mTitleViewFlipper.showNext();
            } else {
                mTitleViewFlipper.showPrevious();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pages are detached first, while the activity is still intact, before the receivers are
        // unregistered and super runs.
        for (PageItem sharePage : views) {
            sharePage.detachFromParent();
        }
        DataChangeReceiver.getInstance().unregister(this);
        LocaleChangeReceiver.getInstance().unregister(this);
        MediaObserverManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return mCurrentPagerItem.getFirstSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return mCurrentPagerItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return mCurrentPagerItem.getThirdSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mCurrentPagerItem.getMainPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return mCurrentPagerItem.getTopSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mCurrentPagerItem.getTopMorePopupItem();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem menuItem, View popView) {
        // Items are matched by their title string resource, so two items sharing a title take the
        // same branch.
        if (menuItem.getTitleId() == R.string.collage) {
            if (mAllImageCount < 1) {
                ToastUtils.show(this, R.string.not_play_slide);
                return;
            }
            // Collage opens with an empty list, leaving picture choice to the collage screen.
            GalleryActions.openCollage(this, new ArrayList());
        } else if (menuItem.getTitleId() == R.string.create_video) {
            GalleryActions.createVideo(this);
        } else if (menuItem.getTitleId() == R.string.search_photos) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (menuItem.getTitleId() == R.string.setting) {
            GallerySettingActivity.openSetting(this);
        } else {
            // Any title not matched above is forwarded to the current page.
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onMenuItemClick(menuItem, popView);
            }
        }

    }

    public void replaceAlbumItem(BaseCustomPagerItem albumPageItem) {
        ((ContentPageItem) views.get(1)).replaceChildPageItem(albumPageItem);
    }

    public void changeAllImageCount(int count) {
        this.mAllImageCount = count;
    }

    public int getAllImageCount() {
        return mAllImageCount;
    }

    @Override
    public void onBackPressed() {
        if (mCurrentPagerItem == null || !mCurrentPagerItem.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Codes 2 and 3 refresh the view mode only on success, but code
        // 1 refreshes for any result: requestCode 1 with resultCode 0 still reaches notifyChanged.
        if ((requestCode == 3 || requestCode == 2) && resultCode == -1) {
            ViewModeManager.getInstance().notifyChanged();
        } else if (requestCode == 1) {
            ViewModeManager.getInstance().notifyChanged();
        } else if (resultCode == -1 && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onBackPressed();
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The base applies the theme once before bindView has found the tabs; bindView applies it
        // again then.
        if (mMainTabTitle != null) {
            mMainTabTitle.setTabTextColor(theme.getColorAccent(), theme.getTextColorSecondary());
            mMainTabTitle.setIndicatorColor(theme.getColorAccent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reinstalled on every resume so this gallery's handler is active whenever the screen
        // returns to the front.
        EventManager.getInstance().setHandler(GalleryEventHandler.getInstance());
    }
}
