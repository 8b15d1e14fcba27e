package com.prisario.camera.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.a.a.h;
import com.prisario.camera.gallery.a.d;
import com.prisario.camera.gallery.adapter.PictureAdapter;
import com.prisario.camera.gallery.b.c;
import com.prisario.camera.gallery.b.i;
import com.prisario.camera.gallery.b.j;
import com.prisario.camera.gallery.b.l;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.entity.GroupEntity;
import com.prisario.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.entity.ImageGroupEntity;
import com.prisario.camera.gallery.module.b.r;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;
import com.prisario.camera.gallery.util.f;
import com.prisario.camera.gallery.util.k;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.camera.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.camera.gallery.view.recyclerview.g;
import com.lb.library.AndroidUtil;
import com.lb.library.af;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class AlbumImageActivity extends BaseGalleryActivity implements View.OnClickListener, d.a_2, c.b_2, Runnable {
    private GroupEntity mGroupEntity;
    private boolean isScrollToBottom, isAllFavorite;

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

    public static void openAlbum(Context context, GroupEntity albumItem) {
        openAlbum(context, albumItem, com.prisario.camera.gallery.a.c.a);
    }

    public static void openAlbum(Context context, GroupEntity albumItem, int type) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.putExtra("group_entity", albumItem);
        intent.putExtra("data_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        isScrollToBottom = true;
        mGroupEntity = getIntent().getParcelableExtra("group_entity");
        // Defaults to the same data type used by the two-argument openAlbum.
        mDataType = getIntent().getIntExtra("data_type", com.prisario.camera.gallery.a.c.a);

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
        // A LightingColorFilter with add value 1 multiplies the icon by the theme color, tinting
        // it.
        mCollageButton.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.activity_theme), 1));

        mSlidingSelectLayout = (SlidingSelectLayout) findViewById(R.id.sliding_select_layout);
        mRecyclerView = (GalleryRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new g(2));
        mRecyclerView.setVisibility(View.GONE);

        mEmptyView = findViewById(R.id.empty_view);
        k.a(mEmptyView, mGroupEntity);
        // Group type 2 swaps the delete button for an unfavorite button in the selection bar.
        if (mGroupEntity.a() == 2) {
            mSelectDelete.setVisibility(View.GONE);
            mSelectUnfavorite.setVisibility(View.VISIBLE);
        }
        initData();
        initListener();
    }

    private void initData() {
        mLayoutManager = new GridLayoutManager(this, f.a().e());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Group header items span the whole row
        mLayoutManager.a(new GridLayoutManager.b_2() {
            @Override
            public int a(int position) {
                // The span count is read from the layout manager at call time, so a column change
                // through onColumnsChange also widens headers without replacing this lookup.
                return mAdapter.c(position) ? mLayoutManager.b() : 1;
            }
        });
        // The adapter is created once; initData must not rebuild it, since the selection listener
        // is registered on its selector only here.
        if (mAdapter == null) {
            mAdapter = new PictureAdapter(this, mGroupEntity);
            mAdapter.a(mSlidingSelectLayout);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.f().a(this);
        }
        mRecyclerView.addItemDecoration(new com.prisario.camera.gallery.view.recyclerview.f(this, mAdapter));
        // The first load runs asynchronously; the list stays hidden until data arrives and the
        // empty view is attached.
        com.lb.library.c.a_2.c().execute(this);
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

    private void refreshAllSelectState(boolean isAll) {
        mSelectAll.setSelected(isAll);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    public void onBackPressed() {
        if (mAdapter.f().d()) {
            mAdapter.e();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        List<ImageEntity> list;
        if (id == R.id.image_main_iv_function_pup) {
            new i(this, this).b(view);
        } else if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.select_all) {
            mAdapter.a(!view.isSelected());
        } else if (id == R.id.select_unfavorite) {
            List<ImageEntity> list2 = new ArrayList(this.mAdapter.f().b());
            if (list2.isEmpty()) {
                if (this.mGroupEntity.a() == 3) {
                    af.a(this, R.string.selected_video);
                } else {
                    af.a(this, R.string.selected_picture);
                }
                return;
            } else if (!com.prisario.camera.gallery.util.c.a(this, list2, !this.isAllFavorite)) {
                return;
            }
            this.mAdapter.e();
        } else if (id == R.id.select_delete) {
            list = new ArrayList(this.mAdapter.f().b());
            if (list.isEmpty()) {
                if (this.mGroupEntity.a() == 3) {
                    af.a(this, R.string.selected_video);
                } else {
                    af.a(this, R.string.selected_picture);
                }
            } else {
                com.prisario.camera.gallery.util.c.a((Activity) this, list, new com.prisario.camera.gallery.util.c.a_2() {
                    @Override
                    public void onComplete() {
                        AlbumImageActivity.this.mAdapter.e();
                    }
                });
            }
        } else if (id == R.id.select_share) {
            list = new ArrayList(this.mAdapter.f().b());
            if (list.isEmpty()) {
                if (this.mGroupEntity.a() == 3) {
                    af.a(this, R.string.selected_video);
                } else {
                    af.a(this, R.string.selected_picture);
                }
            } else {
                ShareActivity.share(this, this.mAdapter.h(), this.mAdapter.f());
            }
        } else if (id == R.id.select_menu) {
            if (this.mAdapter.f().b().isEmpty()) {
                if (this.mGroupEntity.a() == 3) {
                    af.a(this, R.string.selected_video);
                } else {
                    af.a(this, R.string.selected_picture);
                }
                return;
            }
            new l(this, this).b(view);
        } else if (id == R.id.puzzle_button) {
            // The collage button is refused when the loader reports zero media in total.
            if (com.prisario.camera.gallery.module.a.b_2.a().d() == 0) {
                af.a(this, R.string.not_play_slide);
                return;
            }
            // The selection is copied before passing it on, because leaving selection mode right
            // after clears the adapter's own list.
            List selectList = new ArrayList(this.mAdapter.f().b());
            com.prisario.camera.gallery.util.c.a(this, selectList);
            if (this.mAdapter.f().d()) {
                this.mAdapter.e();
            }
        }
    }

    /**
     * Media changes reload the whole list in the background, with the same path used for the first
     * load.
     */
    @h
    public void onDataChange(com.prisario.camera.gallery.module.b.f event) {
        com.lb.library.c.a_2.c().execute(this);
    }

    @h
    public void onDataChange(r rVar) {
        com.lb.library.c.a_2.c().execute(this);
    }

    @h
    public void onColumnsChange(com.prisario.camera.gallery.module.b.j event) {
        if (this.mLayoutManager != null) {
            this.mLayoutManager.a(f.a().e());
        }
    }

    @h
    public void onExitAlbum(com.prisario.camera.gallery.module.b.g event) {
        finish();
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    public void onMenuItemClick(j item, View view) {
        if (item.a() == R.string.add_photos) {
            AddSelectPictureActivity.open(this, this.mGroupEntity);
        } else if (item.a() == R.string.select) {
            // Selection mode and the slide show are refused when the album has no items.
            if (this.mAdapter.h().size() == 0) {
                af.a(this, R.string.not_play_slide);
                return;
            }
            this.mAdapter.g();
        } else if (item.a() == R.string.display_columns) {
            new com.prisario.camera.gallery.b.f(this, this).b(view);
        } else if (item.a() == 2) {
            if (f.a().e() != 2) {
                f.a().b(2);
                com.prisario.c.a_2.a().a(new com.prisario.camera.gallery.module.b.j());
            }
        } else if (item.a() == 3) {
            if (f.a().e() != 3) {
                f.a().b(3);
                com.prisario.c.a_2.a().a(new com.prisario.camera.gallery.module.b.j());
            }
        } else if (item.a() == 4) {
            if (f.a().e() != 4) {
                f.a().b(4);
                com.prisario.c.a_2.a().a(new com.prisario.camera.gallery.module.b.j());
            }
        } else if (item.a() == 6) {
            if (f.a().e() != 6) {
                f.a().b(6);
                com.prisario.c.a_2.a().a(new com.prisario.camera.gallery.module.b.j());
            }
        } else if (item.a() == R.string.play_slide_show) {
            if (this.mAdapter.h().size() == 0) {
                af.a(this, R.string.not_play_slide);
                return;
            }
            PhotoPreviewActivity.openSlideActivity(this, this.mAdapter.h(), this.mGroupEntity);
        } else if (item.a() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else {
            omSelectMenuClick(item);
        }
    }

    private void omSelectMenuClick(j item) {
        List selectImageList = new ArrayList(this.mAdapter.f().b());
        if (item.a() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectImageList, true);
        } else if (item.a() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectImageList, false);
        } else if (item.a() == R.string.remove_collection || item.a() == R.string.collection) {
            if (!com.prisario.camera.gallery.util.c.a(this, selectImageList, !this.isAllFavorite)) {
                return;
            }
            this.mAdapter.e();
        } else if (item.a() == R.string.delete) {
            com.prisario.camera.gallery.util.c.a((Activity) this, selectImageList, new com.prisario.camera.gallery.util.c.a_2() {
                @Override
                public void onComplete() {
                    AlbumImageActivity.this.mAdapter.e();
                }
            });
        } else if (item.a() == R.string.collage) {
            if (!com.prisario.camera.gallery.util.c.a(this, selectImageList)) {
                return;
            }
            this.mAdapter.e();
        } else if (item.a() == R.string.set_up_photos) {
            com.prisario.camera.gallery.util.c.b(this, (ImageEntity) selectImageList.get(0));
        } else if (item.a() == R.string.main_exif) {
            DetailActivity.openDetailActivity(this, selectImageList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1 reloads data whatever the result code; codes 2 and 3 reload
        // only on RESULT_OK (-1). Codes 6 to 8 on RESULT_OK only leave selection mode.
        if (((requestCode == 3 || requestCode == 2) && resultCode == -1) || requestCode == 1) {
            com.prisario.camera.gallery.module.a.d.a().b();
        } else if (resultCode == -1 && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            this.mAdapter.e();
        }
    }

    @Override
    public void onSelectItemChange() {
        mAdapter.d();
    }

    @Override
    public void onSelectSizeChanged(int selectCount) {
        mSelectCount.setText(getString(R.string.selected_count, selectCount));
        // Select-all shows as checked only when the selected count equals the adapter's full count
        // of selectable items.
        refreshAllSelectState(selectCount == this.mAdapter.b());
        // Cached here so the favorite toggle and its menu label match the latest selection.
        isAllFavorite = mAdapter.f().e();
    }

    @Override
    public void onSelectStateChanged(boolean isSelect) {
        // The flipper holds two titles, the normal title and the selection bar; each state change
        // flips one step and resets the count and select-all marks.
        if (isSelect) {
            this.mTitleViewFlipper.showNext();
        } else {
            this.mTitleViewFlipper.showPrevious();
        }
        resetTitleState();
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        this.mSelectAll.setSelected(false);
    }

    @Override
    public void run() {
        final List images = com.prisario.camera.gallery.module.a.b_2.a().a(mGroupEntity, mDataType);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlbumImageActivity.this.onLoadEnded(images);
            }
        });
    }

    private void onLoadEnded(List<ImageGroupEntity> imageGroupList) {
        // An empty result closes the screen only for groups whose a() is 0 or 6; every other group
        // stays open and shows the empty view.
        if (imageGroupList.size() == 0 && (mGroupEntity.a() == 0 || mGroupEntity.a() == 6)) {
            finish();
            return;
        }
        mAdapter.a(imageGroupList);
        mPhotoName.setText(mGroupEntity.c());
        // Item count includes one header per group, so subtracting the group count gives the
        // number of media items; e.g. 3 groups holding 20 items make 23 adapter rows and show 20.
        mPicCount.setText(getString(R.string.brackets_format, mAdapter.getItemCount() - imageGroupList.size()));
        if (isScrollToBottom) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so scrolling runs after the adapter has laid out the new rows; it
                    // happens only on the first load, and the empty view is attached afterwards so
                    // it does not flash before data arrives.
                    mRecyclerView.scrollToPosition(com.prisario.camera.gallery.util.b_2.j ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
    }

    @Override
    public List<j> getFirstSubPopupItem() {
        return com.prisario.camera.gallery.b.k.a();
    }

    @Override
    public List<j> getTopMorePopupItem() {
        List<ImageEntity> data = mAdapter.f().b();
        List<j> list = new ArrayList();
        list.add(j.a(R.string.copy_to));
        list.add(j.a(R.string.move_to));
        // Group type 2 offers delete in this slot, otherwise a favorite toggle whose label follows
        // isAllFavorite.
        list.add(j.a(this.mGroupEntity.a() == 2 ? R.string.delete : this.isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!com.prisario.camera.gallery.a.c.b(data)) {
            list.add(j.a(R.string.collage));
        }
        // Set-up-photos needs exactly one selected item; omSelectMenuClick reads index 0 of the
        // selection for it.
        if (data.size() == 1 && !com.prisario.camera.gallery.a.c.a(data)) {
            list.add(j.a(R.string.set_up_photos));
        }
        list.add(j.a(R.string.main_exif));
        return list;
    }

    @Override
    public List<j> getMainPopupItem() {
        List<j> favMenuList = new ArrayList();
        // Add-photos is hidden for groups that c.a rejects, for group type 8, and whenever the
        // screen was opened with a data type other than the default.
        if (!(com.prisario.camera.gallery.a.c.a(this.mGroupEntity) || this.mGroupEntity.a() == 8 || this.mDataType != com.prisario.camera.gallery.a.c.a)) {
            favMenuList.add(j.a(R.string.add_photos));
        }
        favMenuList.add(j.a(R.string.select));
        favMenuList.add(j.b(R.string.display_columns));
        favMenuList.add(j.a(R.string.play_slide_show));
        favMenuList.add(j.a(R.string.setting));
        return favMenuList;
    }
}
