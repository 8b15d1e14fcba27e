/*
 * Shows one album's pictures as a grouped grid and runs selection, favorite, delete, share,
 * copy/move, collage and column-count actions on them. bindView reads the album and data type from
 * the launch intent, wires the views and calls initData. initData builds the grid and adapter and
 * starts run on a background executor; run fetches the album's image groups and hands them to
 * onLoadEnded on the UI thread. Bus events for data, reload and media changes repeat that load,
 * while column events only change the grid's span count. The adapter's selection manager calls
 * onSelectStateChanged and onSelectSizeChanged, which swap the title bar and keep the select-all
 * button and the cached all-favorite flag current, and the popup menus build their items from that
 * state.
 */
package com.prisario.camera.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.DetailActivity;
import com.android.camera.gallery.activity.GallerySettingActivity;
import com.android.camera.gallery.activity.PhotoPreviewActivity;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.GallerySettings;
import com.android.camera.gallery.activity.ShareActivity;
import com.android.camera.selection.manager.ItemSelectionListener;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.ColumnsChangeEvent;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.ExitAlbumEvent;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.camera.gallery.module.b.ReloadEvent;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;
import com.prisario.camera.gallery.util.ImageActions;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.camera.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.camera.gallery.view.recyclerview.PictureDecoration;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.adapter.PictureAdapter;
import com.prisario.gallery.popup.BasePopupMenu;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;
import com.prisario.gallery.util.GalleryActions;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class AlbumImageActivity extends BaseGalleryActivity implements View.OnClickListener, ItemSelectionListener, BasePopupMenu.PopupItemsProvider, Runnable {
    /**
     * Album being shown, read from the launch intent; its type decides the favorite-specific
     * buttons, some menu entries and whether an empty result closes the screen.
     */
    private GroupEntity mGroupEntity;
    /**
     * isScrollToBottom stays true only until the first load has positioned the grid; isAllFavorite
     * caches whether every selected item is a favorite and is refreshed on each selection size
     * change.
     */
    private boolean isScrollToBottom, isAllFavorite;

    /**
     * Data type from the launch intent, or DEFAULT_DATA_TYPE when absent; only the main menu reads
     * it.
     */
    private int mDataType;
    private GridLayoutManager mLayoutManager;
    private GalleryRecyclerView mRecyclerView;
    private PictureAdapter mAdapter;
    private SlidingSelectLayout mSlidingSelectLayout;
    private ImageView mBack;
    private TextView mPhotoName;
    private TextView mPicCount;
    private ImageView mMainMorePop;
    private TextView mSelectCount;
    private ColorImageView mSelectAll;
    private TextView mSelectDelete;
    private View mEmptyView;
    private TextView mSelectUnfavorite;
    private TextView mSelectShare;
    private ImageView mSelectMore;
    private ViewFlipper mTitleViewFlipper;
    private ImageView mCollageButton;

    /** The data type of an album of the media store (the old a.c.a); other types are not built yet. */
    public static final int DEFAULT_DATA_TYPE = 0;

    /**
     * Opens the album with DEFAULT_DATA_TYPE.
     */
    public static void openAlbum(Context context, GroupEntity albumItem) {
        openAlbum(context, albumItem, DEFAULT_DATA_TYPE);
    }

    /**
     * Starts this screen, putting the album and type under the GROUP_ENTITY and DATA_TYPE keys
     * that bindView reads back.
     */
    public static void openAlbum(Context context, GroupEntity albumItem, int type) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra(GROUP_ENTITY, albumItem);
        intent.putExtra(DATA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        // Set before the first load so that onLoadEnded scrolls once to the start or end.
        isScrollToBottom = true;
        mGroupEntity = getIntent().getParcelableExtra(GROUP_ENTITY);
        mDataType = getIntent().getIntExtra(DATA_TYPE, DEFAULT_DATA_TYPE);

        mTitleViewFlipper = (ViewFlipper) findViewById(R.id.title_switcher);
        mBack = (ImageView) findViewById(R.id.back);
        mPhotoName = (TextView) findViewById(R.id.photo_name);
        mPicCount = (TextView) findViewById(R.id.pic_count);
        mMainMorePop = (ImageView) findViewById(R.id.image_main_iv_function_pup);

        mSelectAll = (ColorImageView) findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = (TextView) findViewById(R.id.select_count);
        mSelectDelete = (TextView) findViewById(R.id.select_delete);
        mSelectUnfavorite = (TextView) findViewById(R.id.select_unfavorite);
        mSelectShare = (TextView) findViewById(R.id.select_share);
        mSelectMore = (ImageView) findViewById(R.id.select_menu);
        mCollageButton = (ImageView) findViewById(R.id.puzzle_button);
        // Multiplies the icon's color channels by the theme color and adds 1 to each, tinting it
        // to the theme.
        mCollageButton.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.activity_theme), 1));

        mSlidingSelectLayout = (SlidingSelectLayout) findViewById(R.id.sliding_select_layout);
        mRecyclerView = (GalleryRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
        // Kept hidden until a load has run; onLoadEnded then hands it the empty view.
        mRecyclerView.setVisibility(View.GONE);

        mEmptyView = findViewById(R.id.empty_view);
        // In the favorites album the delete button is replaced by an unfavorite button, which
        // onClick handles as a favorite toggle.
        if (mGroupEntity.getType() == GroupEntity.TYPE_FAVORITE) {
            mSelectDelete.setVisibility(View.GONE);
            mSelectUnfavorite.setVisibility(View.VISIBLE);
        }
        // initData must run after the views are bound, because it attaches the layout manager and
        // adapter to mRecyclerView and the sliding layout.
        initData();
        initListener();
    }

    private void initData() {
        // The column count comes from the shared settings, so it matches whatever was last picked
        // in the columns submenu.
        mLayoutManager = new GridLayoutManager(this, GallerySettings.getInstance().getColumnsSize());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Group header items span the whole row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span count is read on each call, so after onColumnsChange calls setSpanCount
                // a type-1 item still fills the whole row. For example, with 4 columns it takes 4
                // spans and every other item takes 1.
                return mAdapter.getItemViewType(position) == 1 ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is built only once; its selection manager reports back through this
        // activity's ItemSelectionListener methods.
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(this, mGroupEntity);
            mAdapter.setSlidingSelectLayout(mSlidingSelectLayout);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelectionManager().setListener(this);
        }
        mRecyclerView.addItemDecoration(new PictureDecoration(this, mAdapter));
        // Loads on a background thread; run posts the result back to the UI thread.
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        mSelectMore.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectUnfavorite.setOnClickListener(this);
        mSelectDelete.setOnClickListener(this);
        mSelectShare.setOnClickListener(this);
        mCollageButton.setOnClickListener(this);
    }

    /**
     * Shows in the select-all button whether every child item is selected.
     */
    private void refreshAllSelectState(boolean isAll) {
        mSelectAll.setSelected(isAll);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, and closes the screen only when no selection is active.
        if (mAdapter.getSelectionManager().isSelectionMode()) {
            mAdapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        List<ImageEntity> list;
        if (id == R.id.image_main_iv_function_pup) {
            new GalleryPopupMenu(this, this).show(view);
        } else if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.select_all) {
            // The button's selected flag is kept by onSelectSizeChanged and resetTitleState, so
            // the value passed is the opposite of what the button currently shows.
            mAdapter.setSelectMode(!view.isSelected());
        } else if (id == R.id.select_unfavorite) {
            // The selection is copied before acting, so the action works on a snapshot rather than
            // on the manager's live list.
            List<ImageEntity> list2 = new ArrayList(this.mAdapter.getSelectionManager().getItems());
            if (list2.isEmpty()) {
                // Group type 3 gets the video wording of the empty-selection toast; every other
                // type gets the picture wording.
                if (this.mGroupEntity.getType() == 3) {
                    ToastUtils.show(this, R.string.selected_video);
                } else {
                    ToastUtils.show(this, R.string.selected_picture);
                }
                return;
            }
            // Toggles against the cached flag: if every selected item is a favorite they are all
            // unfavorited, otherwise all become favorites. When setFavorite returns false, select
            // mode stays on.
            if (!ImageActions.setFavorite(this, list2, !this.isAllFavorite)) return;
            this.mAdapter.exitSelectMode();
        } else if (id == R.id.select_delete) {
            list = new ArrayList(this.mAdapter.getSelectionManager().getItems());
            if (list.isEmpty()) {
                if (this.mGroupEntity.getType() == 3) {
                    ToastUtils.show(this, R.string.selected_video);
                } else {
                    ToastUtils.show(this, R.string.selected_picture);
                }
            } else {
                // Select mode is left only from the callback that delete runs, not right away.
                ImageActions.delete(this, list, () -> AlbumImageActivity.this.mAdapter.exitSelectMode());
            }
        } else if (id == R.id.select_share) {
            list = new ArrayList(this.mAdapter.getSelectionManager().getItems());
            if (list.isEmpty()) {
                if (this.mGroupEntity.getType() == 3) {
                    ToastUtils.show(this, R.string.selected_video);
                } else {
                    ToastUtils.show(this, R.string.selected_picture);
                }
            } else {
                // Shares the adapter's selected images and passes the selection manager along.
                ShareActivity.share(this, this.mAdapter.getSelectedImages(), this.mAdapter.getSelectionManager());
            }
        } else if (id == R.id.select_menu) {
            if (this.mAdapter.getSelectionManager().getItems().isEmpty()) {
                if (this.mGroupEntity.getType() == 3) {
                    ToastUtils.show(this, R.string.selected_video);
                } else {
                    ToastUtils.show(this, R.string.selected_picture);
                }
                return;
            }
            // getTopMorePopupItem builds the TOP_MORE menu from the current selection, and the
            // check above lets it open only when something is selected.
            new GalleryPopupMenu(this, this, GalleryPopupMenu.TOP_MORE).show(view);
        } else if (id == R.id.puzzle_button) {
            // Refuses when AlbumManager reports no images at all. Otherwise the current selection,
            // which may be empty, goes to the collage screen and any select mode ends.
            if (AlbumManager.getInstance().getImageCount() == 0) {
                ToastUtils.show(this, R.string.not_play_slide);
                return;
            }
            List selectList = new ArrayList(this.mAdapter.getSelectionManager().getItems());
            GalleryActions.openCollage(this, selectList);
            if (this.mAdapter.getSelectionManager().isSelectionMode()) {
                this.mAdapter.exitSelectMode();
            }
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each data, reload or media change event reruns the whole album load through run.
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(ReloadEvent event) {
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // The null check covers an event that arrives before initData has made the layout manager;
        // only the span count changes, with no reload.
        if (this.mLayoutManager != null) {
            this.mLayoutManager.setSpanCount(GallerySettings.getInstance().getColumnsSize());
        }
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        // Any ExitAlbumEvent closes this screen.
        finish();
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Menu items are matched by title id. Ids 2, 3, 4 and 6 are the column entries built in
        // getFirstSubPopupItem, and anything unmatched falls through to the selection actions.
        if (item.getTitleId() == R.string.add_photos) {
            AddSelectPictureActivity.open(this, this.mGroupEntity);
        } else if (item.getTitleId() == R.string.select) {
            // Both entering select mode and the slide show are refused with a toast when
            // getSelectedImages returns an empty list.
            if (this.mAdapter.getSelectedImages().size() == 0) {
                ToastUtils.show(this, R.string.not_play_slide);
                return;
            }
            this.mAdapter.enterSelectMode();
        } else if (item.getTitleId() == R.string.display_columns) {
            new GalleryPopupMenu(this, this, GalleryPopupMenu.FIRST_SUB).show(view);
        } else if (item.getTitleId() == 2) {
            // The setting is written and ColumnsChangeEvent posted only when the count changes,
            // and onColumnsChange then updates the grid span. For example, picking 3 while 4 is
            // set stores 3 and posts; picking 4 while 4 is set does nothing.
            if (GallerySettings.getInstance().getColumnsSize() != 2) {
                GallerySettings.getInstance().setColumnsSize(2);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (item.getTitleId() == 3) {
            if (GallerySettings.getInstance().getColumnsSize() != 3) {
                GallerySettings.getInstance().setColumnsSize(3);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (item.getTitleId() == 4) {
            if (GallerySettings.getInstance().getColumnsSize() != 4) {
                GallerySettings.getInstance().setColumnsSize(4);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (item.getTitleId() == 6) {
            if (GallerySettings.getInstance().getColumnsSize() != 6) {
                GallerySettings.getInstance().setColumnsSize(6);
                EventBus.getDefault().post(new ColumnsChangeEvent());
            }
        } else if (item.getTitleId() == R.string.play_slide_show) {
            if (this.mAdapter.getSelectedImages().size() == 0) {
                ToastUtils.show(this, R.string.not_play_slide);
                return;
            }
            // The slide show starts from the adapter's selected images within this album.
            PhotoPreviewActivity.openSlideActivity(this, this.mAdapter.getSelectedImages(), this.mGroupEntity);
        } else if (item.getTitleId() == R.string.setting) {
            GallerySettingActivity.openSetting(this);
        } else {
            omSelectMenuClick(item);
        }
    }

    /**
     * Handles the TOP_MORE entries on a copy of the current selection.
     */
    private void omSelectMenuClick(PopupMenuItem item) {
        List selectImageList = new ArrayList(this.mAdapter.getSelectionManager().getItems());
        // Copy/move choose the album in MoveToAlbumActivity.
        if (item.getTitleId() == R.string.copy_to) {
            // The boolean chooses copy (true) or move (false).
            MoveToAlbumActivity.openMoveActivity(this, selectImageList, true);
        } else if (item.getTitleId() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectImageList, false);
        } else if (item.getTitleId() == R.string.remove_collection || item.getTitleId() == R.string.collection) {
            // Same toggle as the unfavorite button: if all are favorites they become unfavorited,
            // otherwise all are favorited.
            if (!ImageActions.setFavorite(this, selectImageList, !this.isAllFavorite)) return;
            this.mAdapter.exitSelectMode();
        } else if (item.getTitleId() == R.string.delete) {
            ImageActions.delete(this, selectImageList, () -> AlbumImageActivity.this.mAdapter.exitSelectMode());
        } else if (item.getTitleId() == R.string.collage) {
            GalleryActions.openCollage(this, selectImageList);
        } else if (item.getTitleId() == R.string.set_up_photos) {
            // getTopMorePopupItem offers this entry only when exactly one picture is selected, so
            // index 0 is that picture.
            ImageActions.setWallpaper(this, (ImageEntity) selectImageList.get(0));
        } else if (item.getTitleId() == R.string.main_exif) {
            DetailActivity.openDetailActivity(this, selectImageList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Request codes 2 and 3 with RESULT_OK, or code 1 with any
        // result, tell AlbumManager its data changed. Codes 6, 7 and 8 with RESULT_OK only end
        // select mode.
        if (((requestCode == 3 || requestCode == 2) && resultCode == -1) || requestCode == 1) {
            AlbumManager.getInstance().notifyChanged();
        } else if (resultCode == -1 && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            this.mAdapter.exitSelectMode();
        }
    }

    @Override
    public void onSelectItemChange() {
        // Lets the adapter redraw its check marks when an item's selection flips.
        mAdapter.notifyCheckChanged();
    }

    @Override
    public void onSelectSizeChanged(int selectCount) {
        mSelectCount.setText(getString(R.string.selected_count, selectCount));
        // Select-all shows as checked only when the count equals the adapter's child items; for
        // example, 8 pictures with 8 selected checks it and 7 clears it. The favorite flag is
        // re-read here so that the toggle and the menu label follow the selection.
        refreshAllSelectState(selectCount == this.mAdapter.getChildItemCount());
        isAllFavorite = mAdapter.getSelectionManager().isAllFavorite();
    }

    @Override
    public void onSelectStateChanged(boolean isSelect) {
        if (isSelect) {
            // Flips the title between the normal bar and the selection bar, then clears the count
            // and the select-all state for the new mode.
            this.mTitleViewFlipper.showNext();
        } else {
            this.mTitleViewFlipper.showPrevious();
        }
        resetTitleState();
        // Drag selection works only in select mode.
        mSlidingSelectLayout.setSlidingEnabled(isSelect);
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        this.mSelectAll.setSelected(false);
    }

    @Override
    public void run() {
        // Runs on the background executor, so the album query happens off the UI thread and only
        // the result is posted back.
        final List images = AlbumManager.getInstance().getAlbumImageGroups(mGroupEntity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbumImageActivity.this.onLoadEnded(images);
            }
        });
    }

    private void onLoadEnded(List<ImageGroupEntity> imageGroupList) {
        // An empty result closes the screen for folder albums and type 6; other album types show
        // the empty view instead.
        if (imageGroupList.size() == 0 && (mGroupEntity.getType() == GroupEntity.TYPE_FOLDER || mGroupEntity.getType() == 6)) {
            finish();
            return;
        }
        mAdapter.setImageGroups(imageGroupList);
        mPhotoName.setText(mGroupEntity.getName());
        // The count excludes one item per group; for example, 10 adapter items across 2 groups
        // shows 8.
        mPicCount.setText(getString(R.string.brackets_format, mAdapter.getItemCount() - imageGroupList.size()));
        if (isScrollToBottom) {
            // Posted so the scroll runs after the new data has been laid out. With
            // GalleryConfig.scrollToEnd it goes to the last item, otherwise to the first, and it
            // happens only on the first load.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    // The empty view is attached only after the first scroll, and directly on
                    // later loads.
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // The column counts; each entry's id is the count itself, the current one is checked.
        List<PopupMenuItem> list = new ArrayList<>();
        for (int columns : new int[]{2, 3, 4, 6}) {
            list.add((columns == GallerySettings.getInstance().getColumnsSize() ? PopupMenuItem.createChecked(columns)
                    : PopupMenuItem.create(columns)).setTitle(String.valueOf(columns)));
        }
        return list;
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        // This is the live selection list; the menu is rebuilt from it each time it opens.
        List<ImageEntity> data = mAdapter.getSelectionManager().getItems();
        List<PopupMenuItem> list = new ArrayList();
        // Copy and move (MoveToAlbumActivity):
        list.add(PopupMenuItem.create(R.string.copy_to));
        list.add(PopupMenuItem.create(R.string.move_to));
        // The third entry is delete in the favorites album, otherwise remove-favorite or
        // add-favorite by the cached flag. For example, one non-favorite photo in a folder album
        // gives copy, move, collection, collage, set_up_photos and main_exif.
        list.add(PopupMenuItem.create(this.mGroupEntity.getType() == GroupEntity.TYPE_FAVORITE ? R.string.delete : this.isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!hasVideo(data)) {
            list.add(PopupMenuItem.create(R.string.collage));
        }
        // hasVideo is checked so that only a single picture can be set as a photo.
        if (data.size() == 1 && !hasVideo(data)) list.add(PopupMenuItem.create(R.string.set_up_photos));
        list.add(PopupMenuItem.create(R.string.main_exif));
        return list;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> favMenuList = new ArrayList();
        // Add-photos is hidden for group type 8 and whenever the screen was opened with a data
        // type other than the default.
        if (!(this.mGroupEntity.getType() == 8 || this.mDataType != DEFAULT_DATA_TYPE)) favMenuList.add(PopupMenuItem.create(R.string.add_photos));
        // Select, the columns submenu, the slide show and settings are always present.
        favMenuList.add(PopupMenuItem.create(R.string.select));
        favMenuList.add(PopupMenuItem.createSubMenu(R.string.display_columns));
        favMenuList.add(PopupMenuItem.create(R.string.play_slide_show));
        favMenuList.add(PopupMenuItem.create(R.string.setting));
        return favMenuList;
    }

    /** Collage and set-as-photo take pictures only (the old a.c checks). */
    private static boolean hasVideo(List<ImageEntity> images) {
        // Stops at the first non-image; an empty list gives false.
        for (ImageEntity image : images) {
            if (!image.isImage()) {
                return true;
            }
        }
        return false;
    }
}
