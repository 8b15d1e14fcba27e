/*
 * The Albums page's common part, shared by its grid (AlbumGridPageItem) and list
 * (AlbumListPageItem) forms: the albums from the media store, select mode with its title view,
 * sorting by name, size or time, album details and deleting albums.
 */
package com.android.camera.gallery.module.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.activity.DetailAlbumActivity;
import com.android.camera.gallery.adapter.SelectAlbumAdapter;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.GallerySettings;
import com.android.camera.gallery.util.MediaOperations;
import com.android.camera.gallery.util.OnOperationListener;
import com.android.camera.selection.manager.SelectionListener;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.camera.gallery.module.home.BaseCustomPagerItem;
import com.prisario.camera.gallery.util.ImageActions;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.dialog.UnhideDialog;
import com.prisario.gallery.module.hide.data.HiddenAlbumManager;
import com.prisario.gallery.module.manager.ViewModeManager;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Subclasses add the layout manager and attach mAlbumAdapter. Every popup menu this page builds
 * reports back to onMenuItemClick, which tells entries apart by title id, or by row position for
 * the unhide list.
 */
public abstract class AlbumPageItem extends BaseCustomPagerItem implements SelectionListener {
    /** GalleryConfig sort modes of the sort menu: name, size (largest first), time (newest first). */
    static final int[] SORT_MODES = {1, 2, 0};
    /**
     * This array is parallel to SORT_MODES: the title at index i names the mode at index i, e.g.
     * sort_by_size goes with mode 2.
     */
    static final int[] SORT_TITLES = {R.string.sort_by_name, R.string.sort_by_size, R.string.sort_by_time};

    /**
     * These fields are package-visible so the grid and list forms can set their layout managers
     * and attach the adapter.
     */
    final SelectAlbumAdapter mAlbumAdapter;
    final RecyclerView mRecyclerView;
    private final View mEmptyView;
    private final ImageView mSelectAll;
    private final TextView mSelectCount;
    /** The hidden albums, as the unhide menu lists them. */
    private List<GroupEntity> mHiddenAlbums = new ArrayList<>();

    AlbumPageItem(BaseGalleryActivity activity, boolean listMode) {
        super(activity);
        // The view is inflated without a parent, so it gets layout params only when it is added to
        // one.
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_album_page_item, null);
        mRecyclerView = mContentView.findViewById(R.id.album_recyclerview);
        mEmptyView = mContentView.findViewById(R.id.album_empty_view);
        mAlbumAdapter = new SelectAlbumAdapter(activity, listMode);
        // This page hears the adapter's selection changes, which update the select-mode title's
        // count and select-all mark.
        mAlbumAdapter.getSelectionManager().setListener(this);

        // This is the title shown in select mode; both its select-all and menu clicks go to
        // onClick.
        mOperationTitleView = activity.getLayoutInflater().inflate(R.layout.layout_album_title_operation, null);
        mSelectAll = mOperationTitleView.findViewById(R.id.album_select_all);
        mSelectCount = mOperationTitleView.findViewById(R.id.album_select_count);
        mSelectAll.setOnClickListener(this);
        mOperationTitleView.findViewById(R.id.album_select_menu).setOnClickListener(this);
    }

    /** The listener that ends select mode once an album operation is done. */
    abstract OnOperationListener getStopSelectListener();

    @Override
    public void attachToParent(ViewGroup parent) {
        // Listens for media changes only while shown; the other album form may be attached instead.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        // From here no event reaches the page, so it does not reload while it is detached.
        EventBus.getDefault().unregister(this);
        super.detachFromParent();
    }

    @Override
    protected Object loadInBackground() {
        // The default load takes the albums AlbumManager gives, then adds the special albums into
        // the same list.
        List<GroupEntity> albums = AlbumManager.getInstance().getAlbums();
        AlbumManager.getInstance().addSpecialAlbums(albums);
        return albums;
    }

    @Override
    protected void onLoadEnded(Object data) {
        // The data is the list loadInBackground returned, so a subclass that overrides one must
        // override the other to match, as the grid form does.
        showAlbums((List<GroupEntity>) data);
    }

    void showAlbums(List<GroupEntity> albums) {
        mAlbumAdapter.setAlbums(albums);
        // An empty list shows the empty view in place of the albums.
        mEmptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        // Every media change reloads the whole page.
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    public void stopSelectModel() {
        // The guard makes a call outside select mode do nothing, so the menu actions can call it
        // after any operation.
        if (mAlbumAdapter.getSelectionManager().isSelectionMode()) {
            mAlbumAdapter.exitSelectMode();
        }
    }

    @Override
    public boolean isInEdit() {
        return mAlbumAdapter.getSelectionManager().isSelectionMode();
    }

    @Override
    public boolean onBackPressed() {
        if (isInEdit()) {
            stopSelectModel();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_select_all) {
            // The button's selected state means every album is chosen now, so a tap flips it: all
            // chosen clears the selection, otherwise all are selected.
            mAlbumAdapter.setAllChecked(!v.isSelected());
        } else if (v.getId() == R.id.album_select_menu) {
            // The operations menu needs at least one chosen album; otherwise only a hint is shown.
            if (selectedAlbums().isEmpty()) {
                ToastUtils.show(mActivity, R.string.album_none_selected);
            } else {
                new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.TOP_MORE).show(v);
            }
        }
    }

    @Override
    public void onSelectSizeChanged(int size) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, size));
        // Select-all is marked only when every album is chosen and there is at least one. With 3
        // albums and 3 chosen it is marked, with 2 chosen it is not, and an empty page never marks
        // it.
        mSelectAll.setSelected(size > 0 && size == mAlbumAdapter.getAlbumCount());
    }

    @Override
    public void onSelectStateChanged(boolean isSelect) {
        // Only the main gallery screen swaps its title bar for the select-mode title.
        if (mActivity instanceof GalleryMainActivity) {
            ((GalleryMainActivity) mActivity).changeTitleView(isSelect);
        }
        // Entering and leaving select mode both reset the count to 0 and clear the select-all
        // mark.
        onSelectSizeChanged(0);
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.create(R.string.select));
        list.add(PopupMenuItem.createSubMenu(R.string.sort_by));
        list.add(PopupMenuItem.createSubMenu(R.string.view_as));
        // The unhide entry appears only when some album is hidden.
        if (HiddenAlbumManager.getInstance().hasHidden()) {
            list.add(PopupMenuItem.createSubMenu(R.string.main_unencrypt));
        }
        return list;
    }

    /** The hidden albums by name; a row's id is the album's place in the list. */
    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        // The list is reloaded each time this menu opens, so onMenuItemClick resolves a row's id
        // against the same list the user saw.
        mHiddenAlbums = HiddenAlbumManager.getInstance().loadHiddenItems();
        List<PopupMenuItem> list = new ArrayList<>();
        for (int i = 0; i < mHiddenAlbums.size(); i++) {
            list.add(PopupMenuItem.create(i).setTitle(mHiddenAlbums.get(i).getName()));
        }
        return list;
    }

    /** The sort choices, the current one checked. */
    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        for (int i = 0; i < SORT_MODES.length; i++) {
            // The entry whose mode equals GalleryConfig.sortMode is checked, e.g. sortMode 0
            // checks sort_by_time.
            list.add(GalleryConfig.sortMode == SORT_MODES[i] ? PopupMenuItem.createChecked(SORT_TITLES[i])
                    : PopupMenuItem.create(SORT_TITLES[i]));
        }
        return list;
    }

    /** The list/grid choice, the current one checked. */
    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        boolean list = ViewModeManager.getInstance().isAlbumListMode();
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(list ? PopupMenuItem.createChecked(R.string.view_as_list) : PopupMenuItem.create(R.string.view_as_list));
        items.add(list ? PopupMenuItem.create(R.string.view_as_grid) : PopupMenuItem.createChecked(R.string.view_as_grid));
        return items;
    }

    /**
     * The operations on the selected albums: details and rename for a single one, hide and delete;
     * the albums the gallery makes itself (favourites, places, trash) are no folder to rename or hide.
     */
    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        boolean folders = true;
        for (GroupEntity album : selectedAlbums()) {
            // folders stays true only if every selected album is a folder, so one special album
            // drops rename and hide for the whole selection.
            folders &= album.getType() == GroupEntity.TYPE_FOLDER;
        }
        List<PopupMenuItem> list = new ArrayList<>();
        // Details and rename need exactly one album.
        if (selectedAlbums().size() == 1) {
            list.add(PopupMenuItem.create(R.string.main_exif));
            if (folders) {
                list.add(PopupMenuItem.create(R.string.rename_title));
            }
        }
        if (folders) {
            list.add(PopupMenuItem.create(R.string.main_encrypt));
        }
        list.add(PopupMenuItem.create(R.string.delete));
        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        int id = item.getTitleId();
        if (id == R.string.select) {
            // An empty page does not enter select mode.
            if (mAlbumAdapter.getAlbumCount() == 0) {
                ToastUtils.show(mActivity, R.string.album_empty);
            } else {
                mAlbumAdapter.enterSelectMode();
            }
        } else if (id == R.string.sort_by) {
            new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.FIRST_SUB).show(view);
        } else if (id == R.string.view_as) {
            new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.SECOND_SUB).show(view);
        } else if (id == R.string.view_as_list || id == R.string.view_as_grid) {
            // Only the choice is saved in ViewModeManager here; this page does not swap its own
            // form.
            ViewModeManager.getInstance().setAlbumListMode(id == R.string.view_as_list);
        } else if (id == R.string.main_exif) {
            // The album is read from the selection before select mode ends, which happens right
            // after details or the rename dialog open.
            DetailAlbumActivity.openDetailAlbumActivity(mActivity, selectedAlbums().get(0), true);
            stopSelectModel();
        } else if (id == R.string.rename_title) {
            MediaOperations.showRenameAlbumDialog(mActivity, selectedAlbums().get(0));
            stopSelectModel();
        } else if (id == R.string.delete) {
            // The selection is copied, since the items are loaded later on another thread while
            // the selection may change.
            deleteAlbums(new ArrayList<>(selectedAlbums()), getStopSelectListener());
        } else if (id == R.string.main_encrypt) {
            // The loop walks a copy, so changes to the selection while albums are hidden do not
            // disturb it.
            for (GroupEntity album : new ArrayList<>(selectedAlbums())) {
                HiddenAlbumManager.getInstance().setHidden(album, true);
            }
            stopSelectModel();
        } else if (id == R.string.main_unencrypt) {
            new GalleryPopupMenu(mActivity, this, GalleryPopupMenu.THIRD_SUB).show(view);
        } else if (id >= 0 && id < mHiddenAlbums.size()) {
            final GroupEntity album = mHiddenAlbums.get(id);
            new UnhideDialog(mActivity, album.getName(), v -> HiddenAlbumManager.getInstance().setHidden(album, false)).show();
        } else {
            // What remains is a sort title, and its index gives the mode, e.g. sort_by_name maps
            // to mode 1.
            for (int i = 0; i < SORT_MODES.length; i++) {
                if (id == SORT_TITLES[i]) {
                    setSortMode(SORT_MODES[i]);
                }
            }
        }
    }

    /** Saves the sort mode and reloads the albums in that order. */
    void setSortMode(int mode) {
        // Picking the current mode again neither saves nor reloads.
        if (GalleryConfig.sortMode != mode) {
            GalleryConfig.sortMode = mode;
            // The mode is kept both in GalleryConfig, which the sort menu reads, and in the saved
            // settings.
            GallerySettings.getInstance().setSortMode(mode);
            load();
        }
    }

    List<GroupEntity> selectedAlbums() {
        return mAlbumAdapter.getSelectionManager().getGroups();
    }

    /**
     * Deletes every picture and video of the albums as the gallery deletes items (into the trash,
     * once the user agrees); the listener hears when they are done with.
     */
    void deleteAlbums(List<GroupEntity> albums, OnOperationListener listener) {
        // The albums' items are read on the background pool, and the result goes back to the main
        // thread for the delete step.
        ThreadPools.getBackgroundExecutor().execute(() -> {
            List<ImageEntity> images = new ArrayList<>();
            for (GroupEntity album : albums) {
                images.addAll(AlbumManager.getInstance().loadAlbum(album));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // Albums with no items leave nothing to delete, so select mode just ends here.
                // Otherwise ending it is left to the listener passed in.
                if (!images.isEmpty()) {
                    ImageActions.delete(mActivity, images, listener);
                } else {
                    stopSelectModel();
                }
            });
        });
    }
}
