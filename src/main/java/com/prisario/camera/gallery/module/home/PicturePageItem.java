package com.prisario.camera.gallery.module.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.a.a.Subscribe;
import com.airbnb.lottie.LottieAnimationView;
import com.prisario.c.EventBus;
import com.prisario.camera.gallery.a.ImageChecks;
import com.prisario.camera.gallery.a.Selection;
import com.prisario.camera.gallery.activity.DetailActivity;
import com.prisario.camera.gallery.activity.GalleryMainActivity;
import com.prisario.camera.gallery.activity.MoveToAlbumActivity;
import com.prisario.camera.gallery.activity.PhotoPreviewActivity;
import com.prisario.camera.gallery.activity.ShareActivity;
import com.prisario.camera.gallery.adapter.PictureAdapter;
import com.prisario.camera.gallery.b.ColumnsPopup;
import com.prisario.camera.gallery.b.PopupItem;
import com.prisario.camera.gallery.b.PopupItemProvider;
import com.prisario.camera.gallery.b.TopMorePopup;
import com.prisario.camera.gallery.b.ViewAsPopup;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.a.MediaManager;
import com.prisario.camera.gallery.module.b.ColumnsChangeEvent;
import com.prisario.camera.gallery.module.b.ConfigChangeEvent;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.camera.gallery.module.b.ReloadEvent;
import com.prisario.camera.gallery.module.b.SlideModeChangeEvent;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;
import com.prisario.camera.gallery.util.GalleryConfig;
import com.prisario.camera.gallery.util.GallerySettings;
import com.prisario.camera.gallery.util.ImageActions;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.camera.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.camera.gallery.view.recyclerview.ItemOffsetDecoration;
import com.prisario.camera.gallery.view.recyclerview.PictureDecoration;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.camera.gallery.view.refreshview.ExpainLayout;
import com.lb.library.DisplayUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Photo grid page: loads all images, shows them in a grid whose column count comes from
 * GallerySettings, and drives the selection title bar through Selection.Listener.
 */
public class PicturePageItem extends BaseCustomPagerItem implements Selection.Listener {
    /**
     * True on first load and after a reload or slide mode change; the next load then scrolls to
     * the start or end of the list, and clears the flag itself.
     */
    private boolean isScrollToBottom = true;
    private GalleryRecyclerView mRecyclerView;
    private LottieAnimationView mAnimationView;
    private View mEmptyView;
    private GridLayoutManager mLayoutManager;
    private PictureAdapter mAdapter;
    private boolean isAllFavorite;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private SlidingSelectLayout mSlidingSelectLayout;
    private ExpainLayout mExpainLayout;

    public PicturePageItem(BaseGalleryActivity activity) {
        super(activity);
        initView();
        initData();
    }

    private void initData() {
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        // Loading animation stays visible until onLoadEnded receives data, or receives an empty
        // list while GalleryConfig.alwaysShowEmpty is set.
        mLayoutManager = new GridLayoutManager(mActivity, GallerySettings.a().e());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions the adapter reports through c() take the whole row, so their width
                // follows the current span count after a column change; other cells take one
                // column.
                return mAdapter.c(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // mAdapter is always null here because initData runs once from the constructor.
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(mActivity, null);
            mAdapter.a(mSlidingSelectLayout);
            mRecyclerView.setAdapter(mAdapter);
            // This page listens to the adapter's selection so the title bar counts and edit state
            // follow it.
            mAdapter.f().a(this);
        }
        mRecyclerView.addItemDecoration(new PictureDecoration(mActivity, mAdapter));
    }

    private void initView() {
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
        // initView runs before initData, so these spacing decorations are added before
        // PictureDecoration.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(2));
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(DisplayUtil.a(mActivity, 16.0F)));
        // Grid starts hidden; once setEmptyView is called in onLoadEnded, the grid or the empty
        // view is shown.
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = mContentView.findViewById(R.id.empty_view);
        mExpainLayout = (ExpainLayout) mContentView.findViewById(R.id.photo_expain_view);
        mExpainLayout.setChildView(mRecyclerView);
    }

    private void omSelectMenuClick(PopupItem popupItem) {
        // Copies the selection so later changes to it do not alter the list handed to the actions
        // below.
        List<ImageEntity> s = new ArrayList<>(mAdapter.f().b());
        if (popupItem.a() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, s, true);
        } else if (popupItem.a() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(mActivity, s, false);
        } else if (popupItem.a() == R.string.remove_collection || popupItem.a() == R.string.collection) {
            // Toggles favourites: if every selected image is already a favourite they are all
            // removed, otherwise all are added. Selection mode ends only when the action reports
            // success.
            if (ImageActions.a(mActivity, s, !isAllFavorite)) {
                mAdapter.e();
            }
        } else if (popupItem.a() == R.string.collage) {
            if (ImageActions.a(mActivity, s)) {
                mAdapter.e();
            }
        } else if (popupItem.a() == R.string.set_up_photos) {
            // Only offered when exactly one image is selected, so index 0 is the only item.
            ImageActions.b(mActivity, s.get(0));
        } else if (popupItem.a() == R.string.main_exif) {
            DetailActivity.openDetailActivity(mActivity, s);
        }
    }

    private void refreshAllSelectState(boolean flag) {
        mSelectAll.setSelected(flag);
    }

    private void resetTitleState() {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, Integer.valueOf(0)));
        mSelectAll.setSelected(false);
    }

    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
        // Subscribes only while attached, so load events are ignored while another page is shown
        // in the container.
        EventBus.a().b(this);
    }

    public void detachFromParent() {
        EventBus.a().d(this);
        super.detachFromParent();
    }

    public List<PopupItem> getFirstSubPopupItem() {
        List<PopupItem> list = new ArrayList<>();
        // Two items in the slide order sub-menu; the current order gets the c() form and the other
        // the a() form.
        list.add(GalleryConfig.slideReverse ? PopupItem.a(R.string.picture_slide_normal) :
                PopupItem.c(R.string.picture_slide_normal));
        list.add(GalleryConfig.slideReverse ? PopupItem.c(R.string.picture_slide_reverse) :
                PopupItem.a(R.string.picture_slide_reverse));
        return list;
    }

    public List<PopupItem> getMainPopupItem() {
        List<PopupItem> list = new ArrayList<>();
        list.add(PopupItem.a(R.string.search_photos));
        list.add(PopupItem.a(R.string.select));
        list.add(PopupItem.a(R.string.collage));
        list.add(PopupItem.b(R.string.view_as));
        list.add(PopupItem.b(R.string.display_columns));
        list.add(PopupItem.a(R.string.create_video));
        list.add(PopupItem.a(R.string.play_slide_show));
        list.add(PopupItem.a(R.string.setting));
        return list;
    }

    public List<PopupItem> getSecondSubPopupItem() {
        return PopupItemProvider.a();
    }

    public List<PopupItem> getTopMorePopupItem() {
        // Collage and set-as-photo entries depend on checks over the current selection.
        List<ImageEntity> selectedData = mAdapter.f().b();
        List<PopupItem> list = new ArrayList<>();
        list.add(PopupItem.a(R.string.copy_to));
        list.add(PopupItem.a(R.string.move_to));
        list.add(PopupItem.a(isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!ImageChecks.b(selectedData))
            list.add(PopupItem.a(R.string.collage));
        if (selectedData.size() == 1 && !ImageChecks.a(selectedData))
            list.add(PopupItem.a(R.string.set_up_photos));
        list.add(PopupItem.a(R.string.main_exif));
        return list;
    }

    public boolean isInEdit() {
        // Null-guarded because a parent can ask for edit state before the adapter or its selection
        // exists.
        return mAdapter != null && mAdapter.f() != null && mAdapter.f().d();
    }

    protected Object loadInBackground() {
        return MediaManager.a().f();
    }

    public boolean onBackPressed() {
        // Back leaves selection mode first; only when not selecting is the press passed on.
        if (mAdapter.f().d()) {
            mAdapter.e();
            return true;
        }
        return false;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.select_all) {
            // Toggles select-all from the button's current selected state, which
            // refreshAllSelectState keeps in line with the selection.
            mAdapter.a(!view.isSelected());
            return;
        }
        if (viewId == R.id.select_delete) {
            // Copied so the delete callback works on a fixed list.
            List<ImageEntity> s = new ArrayList<>(mAdapter.f().b());
            if (!s.isEmpty()) {
                ImageActions.a((Activity) mActivity, s, () -> mAdapter.e());
            } else {
                ToastUtil.a(mActivity, R.string.selected_picture);
            }
        } else if (viewId == R.id.select_share) {
            if (!mAdapter.f().b().isEmpty()) {
                ShareActivity.share(mActivity, mAdapter.h(), mAdapter.f());
            } else {
                ToastUtil.a(mActivity, R.string.selected_picture);
            }
        } else if (viewId == R.id.select_menu) {
            if (!mAdapter.f().b().isEmpty()) {
                new TopMorePopup(mActivity, this).b(view);
            } else {
                ToastUtil.a(mActivity, R.string.selected_picture);
            }
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent colChangeEvent) {
        // Ignores column events that arrive before the layout manager exists.
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(GallerySettings.a().e());
            mAdapter.a();
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent configChangeEvent) {
        mExpainLayout.regainView();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent imgChangeEvent) {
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
        mAdapter.a(list);
        // An empty result keeps the loading animation showing unless alwaysShowEmpty is set.
        if (GalleryConfig.alwaysShowEmpty || !list.isEmpty()) {
            mAnimationView.pauseAnimation();
            mAnimationView.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
        }
        if (isScrollToBottom) {
            // Posted so the scroll runs after the adapter's new data has been laid out. In reverse
            // order it goes to the last item, e.g. 120 items scroll to position 119.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(GalleryConfig.slideReverse ? (mAdapter.getItemCount() - 1) : 0);
                    isScrollToBottom = false;
                }
            });
        }
        mExpainLayout.refreshData(mAdapter.j(), mAdapter.i());
        mExpainLayout.showBottom(GalleryConfig.slideReverse);
        ((GalleryMainActivity) mActivity).changeAllImageCount(list.size());
    }

    public void onMenuItemClick(PopupItem popupItem, View view) {
        if (popupItem.a() == R.string.select) {
            // Entering selection needs at least one image; with none, the same toast as for an
            // empty slide show is shown.
            if (mAdapter.h().size() != 0) {
                mAdapter.g();
            } else {
                ToastUtil.a(mActivity, R.string.not_play_slide);
            }
        } else if (popupItem.a() == R.string.view_as) {
            new ViewAsPopup(mActivity, this).b(view);
        } else if (popupItem.a() == R.string.picture_slide_normal) {
            // Saves and broadcasts the new order only when it actually changes, which avoids a
            // needless reload.
            if (GalleryConfig.slideReverse) {
                GallerySettings.a().a(false);
                GalleryConfig.slideReverse = false;
                EventBus.a().a(SlideModeChangeEvent.a());
            }
        } else if (popupItem.a() == R.string.picture_slide_reverse) {
            if (!GalleryConfig.slideReverse) {
                GallerySettings.a().a(true);
                GalleryConfig.slideReverse = true;
                EventBus.a().a(SlideModeChangeEvent.a());
            }
        } else if (popupItem.a() == R.string.display_columns) {
            new ColumnsPopup(mActivity, this).b(view);
        // Column count entries use the column count itself as their id
        } else if (popupItem.a() == 2) {
            // Writes the setting and posts a change only if the count differs; the event then
            // updates the span count in onColumnsChange.
            if (GallerySettings.a().e() != 2) {
                GallerySettings.a().b(2);
                EventBus.a().a(new ColumnsChangeEvent());
            }
        } else if (popupItem.a() == 3) {
            if (GallerySettings.a().e() != 3) {
                GallerySettings.a().b(3);
                EventBus.a().a(new ColumnsChangeEvent());
            }
        } else if (popupItem.a() == 4) {
            if (GallerySettings.a().e() != 4) {
                GallerySettings.a().b(4);
                EventBus.a().a(new ColumnsChangeEvent());
            }
        } else if (popupItem.a() == 6) {
            if (GallerySettings.a().e() != 6) {
                GallerySettings.a().b(6);
                EventBus.a().a(new ColumnsChangeEvent());
            }
        } else if (popupItem.a() == R.string.play_slide_show) {
            if (mAdapter.h().size() == 0) {
                ToastUtil.a(mActivity, R.string.not_play_slide);
            } else {
                PhotoPreviewActivity.openSlideActivity(mActivity, mAdapter.h(), null);
            }
        } else {
            omSelectMenuClick(popupItem);
        }
    }

    public void onSelectItemChange() {
        mAdapter.d();
    }

    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, Integer.valueOf(selectSize)));
        // All is shown as selected when the selected count equals the adapter's selectable total.
        refreshAllSelectState(selectSize == mAdapter.b());
        // Cached here so the top menu and favourite toggle use the state as of the latest
        // selection change.
        isAllFavorite = mAdapter.f().e();
    }

    public void onSelectStateChanged(boolean isSelect) {
        ((GalleryMainActivity) mActivity).changeTitleView(isSelect);
        resetTitleState();
        // Expand gestures are disabled while selecting and come back when selection ends.
        mExpainLayout.setExpainEnabled(!isSelect);
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent slideModeChangeEvent) {
        isScrollToBottom = true;
        load();
    }
}
