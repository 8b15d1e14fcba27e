/*
 * Shows every image group as a grid and manages multi-selection with a title bar of select-all,
 * delete, share and more buttons. The constructor first runs initView, which inflates the views,
 * and then initData, which adds the grid layout manager and the adapter. While attached, the item
 * is registered on EventBus, and reload, media, data and slide-mode events call load().
 * loadInBackground supplies the album groups, and onLoadEnded hands them to the adapter and
 * scrolls once if asked. Menu choices save column or slide settings and post events that come back
 * to this item's subscribers. The adapter's selection manager reports changes through the
 * ItemSelectionListener callbacks, which update the title bar, the gestures and isAllFavorite.
 */
package com.prisario.camera.gallery.module.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.DetailActivity;
import com.android.camera.gallery.activity.PhotoPreviewActivity;
import com.android.camera.gallery.activity.TrashActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.GallerySettings;
import com.android.camera.gallery.activity.ShareActivity;
import com.android.camera.selection.manager.ItemSelectionListener;
import com.prisario.camera.gallery.activity.MoveToAlbumActivity;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.ColumnsChangeEvent;
import com.prisario.camera.gallery.module.b.ConfigChangeEvent;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.camera.gallery.module.b.ReloadEvent;
import com.prisario.camera.gallery.module.b.SlideModeChangeEvent;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;
import com.prisario.camera.gallery.util.ImageActions;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.camera.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.camera.gallery.view.recyclerview.ItemOffsetDecoration;
import com.prisario.camera.gallery.view.recyclerview.PictureDecoration;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.camera.gallery.view.refreshview.ExpainLayout;
import com.lb.library.ToastUtils;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

/**
 * Photo grid page: loads all images, shows them in a grid whose column count comes from
 * GallerySettings, and drives the selection title bar through ItemSelectionListener.
 */
public class PicturePageItem extends BaseCustomPagerItem implements ItemSelectionListener {
    /**
     * Asks for a single scroll after the next load. It starts true so the first load scrolls.
     * ReloadEvent and SlideModeChangeEvent set it again, and the posted runnable in onLoadEnded
     * clears it.
     */
    private boolean isScrollToBottom = true;
    private GalleryRecyclerView mRecyclerView;
    private LottieAnimationView mAnimationView;
    private View mEmptyView;
    private GridLayoutManager mLayoutManager;
    private PictureAdapter mAdapter;
    /**
     * Cached in onSelectSizeChanged. It picks the favorite entry shown in getTopMorePopupItem and
     * the value that omSelectMenuClick passes to setFavorite.
     */
    private boolean isAllFavorite;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private SlidingSelectLayout mSlidingSelectLayout;
    private ExpainLayout mExpainLayout;

    public PicturePageItem(BaseGalleryActivity activity) {
        super(activity);
        // Must come before initData, which uses the animation view, recycler view and sliding
        // layout that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // The loading animation plays until onLoadEnded stops it.
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        mLayoutManager = new GridLayoutManager(mActivity, GallerySettings.getInstance().getColumnsSize());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 1 take the whole width and every other cell takes one column.
                // With 4 columns a type-1 row spans 4. The span count is read on each call, so it
                // follows setSpanCount in onColumnsChange.
                return mAdapter.getItemViewType(position) == 1 ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // initData runs only once, from the constructor, so the adapter is null here and is always
        // created.
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(mActivity, null);
            mAdapter.setSlidingSelectLayout(mSlidingSelectLayout);
            mRecyclerView.setAdapter(mAdapter);
            // Registers this page as the listener, so selection changes arrive in
            // onSelectSizeChanged, onSelectStateChanged and onSelectItemChange.
            mAdapter.getSelectionManager().setListener(this);
        }
        // Added here because PictureDecoration needs the adapter. It follows the spacing and
        // offset decorations added in initView.
        mRecyclerView.addItemDecoration(new PictureDecoration(mActivity, mAdapter));
    }

    private void initView() {
        // Every clickable control in the title bar (select all, delete, share and menu) goes to
        // onClick.
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        mSelectAll = (ColorImageView) mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = (TextView) mOperationTitleView.findViewById(R.id.select_count);
        ((TextView) mOperationTitleView.findViewById(R.id.select_delete)).setOnClickListener(this);
        ((TextView) mOperationTitleView.findViewById(R.id.select_share)).setOnClickListener(this);
        ((ImageView) mOperationTitleView.findViewById(R.id.select_menu)).setOnClickListener(this);
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_picture_page_item, null);
        mSlidingSelectLayout = (SlidingSelectLayout) mContentView.findViewById(R.id.sliding_select_layout);
        mAnimationView = (LottieAnimationView) mContentView.findViewById(R.id.load_anim_view);
        mRecyclerView = (GalleryRecyclerView) mContentView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(AppUtils.dpToPx(mActivity, 16)));
        // The grid starts hidden. onLoadEnded gives it the empty view once data arrives or
        // alwaysShowEmpty is set.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
        mExpainLayout = (ExpainLayout) mContentView.findViewById(R.id.photo_expain_view);
        // The recycler view sits inside ExpainLayout. onLoadEnded feeds it counts, and selection
        // mode turns it on or off.
        mExpainLayout.setChildView(mRecyclerView);
    }

    private void omSelectMenuClick(PopupMenuItem popupItem) {
        // A copy of the selected items, so the list handed to actions below does not depend on
        // later changes to the manager's list.
        List<ImageEntity> s = new ArrayList<ImageEntity>(mAdapter.getSelectionManager().getItems());
        // Copy/move choose the album in MoveToAlbumActivity.
        if (popupItem.getTitleId() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, s, true);
        } else if (popupItem.getTitleId() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, s, false);
        } else if (popupItem.getTitleId() == R.string.remove_collection || popupItem.getTitleId() == R.string.collection) {
            if (ImageActions.setFavorite(mActivity, s, !isAllFavorite)) mAdapter.exitSelectMode();
        } else if (popupItem.getTitleId() == R.string.collage) {
            if (ImageActions.openCollage(mActivity, s)) mAdapter.exitSelectMode();
        } else if (popupItem.getTitleId() == R.string.set_up_photos) {
            // Uses only the first item. getTopMorePopupItem offers this entry only for a single
            // selected item with no video.
            ImageActions.setWallpaper(mActivity, s.get(0));
        } else if (popupItem.getTitleId() == R.string.main_exif) {
            DetailActivity.openDetailActivity(mActivity, s);
        }
    }

    private void refreshAllSelectState(boolean flag) {
        mSelectAll.setSelected(flag);
    }

    private void resetTitleState() {
        // Shows a count of 0 and clears select-all. It runs on every change of selection state.
        mSelectCount.setText(mActivity.getString(R.string.selected_count, Integer.valueOf(0)));
        mSelectAll.setSelected(false);
    }

    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void detachFromParent() {
        // Undoes the registration from attachToParent, so no @Subscribe handler runs while the
        // page is detached.
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        // Two items in the slide order sub-menu; the current order gets the checked form and the
        // other the plain form.
        list.add(GalleryConfig.scrollToEnd ? PopupMenuItem.create(R.string.picture_slide_normal) :
                PopupMenuItem.createChecked(R.string.picture_slide_normal));
        // Example: with scrollToEnd true, the normal entry is plain and the reverse entry is
        // checked. With it false, the reverse is true.
        list.add(GalleryConfig.scrollToEnd ? PopupMenuItem.createChecked(R.string.picture_slide_reverse) :
                PopupMenuItem.create(R.string.picture_slide_reverse));
        return list;
    }

    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        // Each title's id is matched in onMenuItemClick, and titles with no branch there go on to
        // omSelectMenuClick; collage is handled there on the current selection.
        list.add(PopupMenuItem.create(R.string.search_photos));
        list.add(PopupMenuItem.create(R.string.select));
        list.add(PopupMenuItem.create(R.string.collage));
        list.add(PopupMenuItem.createSubMenu(R.string.view_as));
        list.add(PopupMenuItem.createSubMenu(R.string.display_columns));
        list.add(PopupMenuItem.create(R.string.create_video));
        list.add(PopupMenuItem.create(R.string.play_slide_show));
        list.add(PopupMenuItem.create(R.string.trash));
        list.add(PopupMenuItem.create(R.string.setting));
        return list;
    }

    public List<PopupMenuItem> getSecondSubPopupItem() {
        // The column counts; each entry's id is the count itself, the current one is checked.
        List<PopupMenuItem> list = new ArrayList<>();
        for (int columns : new int[]{2, 3, 4, 6}) {
            // Example: with 3 columns stored, only the entry titled "3" is checked. Each title is
            // the count written as text.
            list.add((columns == GallerySettings.getInstance().getColumnsSize() ? PopupMenuItem.createChecked(columns)
                    : PopupMenuItem.create(columns)).setTitle(String.valueOf(columns)));
        }
        return list;
    }

    public List<PopupMenuItem> getTopMorePopupItem() {
        // Built each time the menu opens, so it reflects the current selection. One photo gives
        // both collage and set_up_photos. Two photos give collage only. Any video removes both.
        List<ImageEntity> selectedData = mAdapter.getSelectionManager().getItems();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.create(R.string.copy_to));
        list.add(PopupMenuItem.create(R.string.move_to));
        list.add(PopupMenuItem.create(isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!hasVideo(selectedData))
            list.add(PopupMenuItem.create(R.string.collage));
        if (selectedData.size() == 1 && !hasVideo(selectedData))
            list.add(PopupMenuItem.create(R.string.set_up_photos));
        list.add(PopupMenuItem.create(R.string.main_exif));
        return list;
    }

    /** Collage and set-as-photo take pictures only (the old ImageChecks). */
    private static boolean hasVideo(List<ImageEntity> images) {
        // Returns true at the first item that is not an image. An empty list gives false.
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                return true;
            }
        }
        return false;
    }

    public boolean isInEdit() {
        // The null checks make this false before the adapter or its selection manager exist.
        return mAdapter != null && mAdapter.getSelectionManager() != null && mAdapter.getSelectionManager().isSelectionMode();
    }

    protected Object loadInBackground() {
        // Supplies the image groups. onLoadEnded casts the result to a List.
        return AlbumManager.getInstance().getAllImageGroups();
    }

    public boolean onBackPressed() {
        // In selection mode, back leaves that mode and returns true to consume the press.
        // Otherwise false leaves the press to the caller.
        if (mAdapter.getSelectionManager().isSelectionMode()) {
            mAdapter.exitSelectMode();
            return true;
        }
        return false;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.select_all) {
            // Passes the inverse of the button's current selected state, so each tap toggles it.
            mAdapter.setSelectMode(!view.isSelected());
            return;
        }
        if (viewId == R.id.select_delete) {
            List<ImageEntity> s = new ArrayList<ImageEntity>(mAdapter.getSelectionManager().getItems());
            if (!s.isEmpty()) {
                // exitSelectMode goes to ImageActions.delete as a callback instead of running
                // here. An empty selection only shows a toast.
                ImageActions.delete((Activity) mActivity, s, () -> mAdapter.exitSelectMode());
            } else {
                ToastUtils.show(mActivity, R.string.selected_picture);
            }
        } else if (viewId == R.id.select_share) {
            if (!mAdapter.getSelectionManager().getItems().isEmpty()) {
                ShareActivity.share(mActivity, mAdapter.getSelectedImages(), mAdapter.getSelectionManager());
            } else {
                ToastUtils.show(mActivity, R.string.selected_picture);
            }
        } else if (viewId == R.id.select_menu) {
            if (!mAdapter.getSelectionManager().getItems().isEmpty()) {
                // The TOP_MORE popup lists getTopMorePopupItem entries, and its clicks come back
                // through onMenuItemClick.
                new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.TOP_MORE).show(view);
            } else {
                ToastUtils.show(mActivity, R.string.selected_picture);
            }
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent colChangeEvent) {
        if (mLayoutManager != null) {
            // Reads the new count from settings, not from the event, and rebinds every cell for
            // the new width. The null check skips the work if initData has not set the layout
            // manager.
            mLayoutManager.setSpanCount(GallerySettings.getInstance().getColumnsSize());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent configChangeEvent) {
        mExpainLayout.regainView();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent imgChangeEvent) {
        // All three data events reload. Only ReloadEvent also asks for a scroll.
        load();
    }

    @Subscribe
    public void onDataChange(ReloadEvent imgChangeEvent) {
        isScrollToBottom = true;
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent imgChangeEvent) {
        load();
    }

    protected void onLoadEnded(Object o) {
        List list = (List) o;
        mAdapter.setImageGroups(list);
        // The animation stops once the list is non-empty, or always when alwaysShowEmpty is set.
        // An empty list without that flag keeps the animation running and sets no empty view.
        if (GalleryConfig.alwaysShowEmpty || !list.isEmpty()) {
            mAnimationView.pauseAnimation();
            mAnimationView.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
        if (isScrollToBottom) {
            // Posted so the scroll runs after the recycler view has taken the new data. Example:
            // with 120 items and scrollToEnd, it scrolls to 119, otherwise to 0. The flag is
            // cleared inside the runnable, so later media or data reloads keep the user's
            // position.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? (mAdapter.getItemCount() - 1) : 0);
                    isScrollToBottom = false;
                }
            });
        }
        // The image and video counts feed the expand layout, and showBottom follows the current
        // slide direction.
        mExpainLayout.refreshData(mAdapter.countImages(), mAdapter.countVideos());
        mExpainLayout.showBottom(GalleryConfig.scrollToEnd);
        // Only the main gallery activity receives the total item count.
        if (mActivity instanceof GalleryMainActivity) {
            ((GalleryMainActivity) mActivity).changeAllImageCount(mAdapter.getChildItemCount());
        }
    }

    public void onMenuItemClick(PopupMenuItem popupItem, View view) {
        if (popupItem.getTitleId() == R.string.select) {
            // Enters selection mode only when getSelectedImages is non-empty. Otherwise it shows a
            // toast.
            if (mAdapter.getSelectedImages().size() != 0) {
                mAdapter.enterSelectMode();
            } else {
                ToastUtils.show(mActivity, R.string.not_play_slide);
            }
        } else if (popupItem.getTitleId() == R.string.view_as) {
            new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.FIRST_SUB).show(view);
        } else if (popupItem.getTitleId() == R.string.trash) {
            TrashActivity.openTrashActivity(mActivity);
        } else if (popupItem.getTitleId() == R.string.picture_slide_normal) {
            // Each slide entry acts only if the mode actually changes. It saves the setting and
            // the static GalleryConfig value before posting, so onSlideModeChange reloads in the
            // new order and getFirstSubPopupItem checks the right entry.
            if (GalleryConfig.scrollToEnd) {
                GallerySettings.getInstance().setScrollToEnd(false);
                GalleryConfig.scrollToEnd = false;
                EventBus.getDefault().post(new SlideModeChangeEvent());
            }
        } else if (popupItem.getTitleId() == R.string.picture_slide_reverse) {
            if (!GalleryConfig.scrollToEnd) {
                GallerySettings.getInstance().setScrollToEnd(true);
                GalleryConfig.scrollToEnd = true;
                EventBus.getDefault().post(new SlideModeChangeEvent());
            }
        } else if (popupItem.getTitleId() == R.string.display_columns) {
            new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.SECOND_SUB).show(view);
        // Column count entries use the column count itself as their id
        } else if (popupItem.getTitleId() == 2) {
            // The count is stored before the event is posted, because onColumnsChange reads it
            // from settings. Picking the current count posts nothing.
            if (GallerySettings.getInstance().getColumnsSize() != 2) {
                GallerySettings.getInstance().setColumnsSize(2);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (popupItem.getTitleId() == 3) {
            if (GallerySettings.getInstance().getColumnsSize() != 3) {
                GallerySettings.getInstance().setColumnsSize(3);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (popupItem.getTitleId() == 4) {
            if (GallerySettings.getInstance().getColumnsSize() != 4) {
                GallerySettings.getInstance().setColumnsSize(4);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (popupItem.getTitleId() == 6) {
            if (GallerySettings.getInstance().getColumnsSize() != 6) {
                GallerySettings.getInstance().setColumnsSize(6);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (popupItem.getTitleId() == R.string.play_slide_show) {
            // The slideshow opens with getSelectedImages. An empty result shows a toast instead.
            if (mAdapter.getSelectedImages().size() == 0) {
                ToastUtils.show(mActivity, R.string.not_play_slide);
            } else {
                PhotoPreviewActivity.openSlideActivity(mActivity, mAdapter.getSelectedImages(), null);
            }
        } else {
            // Copy, move, favorite, collage, set-as-photo and details fall through to
            // omSelectMenuClick.
            omSelectMenuClick(popupItem);
        }
    }

    public void onSelectItemChange() {
        // Passes the change on so the adapter can refresh its check marks.
        mAdapter.notifyCheckChanged();
    }

    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, Integer.valueOf(selectSize)));
        // Select-all shows as checked only when the selection covers every child item, for example
        // 37 of 37.
        refreshAllSelectState(selectSize == mAdapter.getChildItemCount());
        // Refreshed so the next TOP_MORE menu and favorite action use the new selection.
        isAllFavorite = mAdapter.getSelectionManager().isAllFavorite();
    }

    public void onSelectStateChanged(boolean isSelect) {
        if (mActivity instanceof GalleryMainActivity) {
            ((GalleryMainActivity) mActivity).changeTitleView(isSelect);
        }
        // Clears the count and select-all on both entering and leaving selection mode.
        resetTitleState();
        // Expand gestures are disabled while selecting and come back when selection ends; drag
        // selection works only then.
        mExpainLayout.setExpainEnabled(!isSelect);
        mSlidingSelectLayout.setSlidingEnabled(isSelect);
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent slideModeChangeEvent) {
        // A new slide order needs a reload and a fresh scroll to the new start or end.
        isScrollToBottom = true;
        load();
    }
}
