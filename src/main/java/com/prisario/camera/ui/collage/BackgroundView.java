package com.prisario.camera.ui.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.model.listener.OnBackPressListener;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundGroups;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.BgImageGroupAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.resource.StickerManager;
import com.lb.library.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The background page of the collage's property panel: a solid colour (the colour page), a
 * blurred photo (the blur page), a picture from the gallery; under them the background groups:
 * the default group (a picture from the gallery), then the resource server's groups. A tap
 * downloads a group into DownloadPaths.GROUP_PATH + its name, or shows its pictures on the third
 * level once it is there, to set as they are. More opens the shop's backgrounds.
 */
public class BackgroundView implements View.OnClickListener, BgImageGroupAdapter.OnGroupActionListener {
    private final GridCollageActivity mActivity;
    private final ThreeLevelMenuView mThreeLevelMenuView;
    private final JigsawModelLayout mCollageView;
    private final View mView;
    private final LinearLayout mImageList;
    private final BgImageGroupAdapter mGroupAdapter;
    private List<ResourceBean.GroupBean> mGroups;
    private int mSelectedGroup = -1;
    private ColorBackgroundView mColorBackgroundView;
    private BlurBackgroundView mBlurBackgroundView;

    public BackgroundView(GridCollageActivity activity, ThreeLevelMenuView threeLevelMenuView, JigsawModelLayout collageView) {
        mActivity = activity;
        mThreeLevelMenuView = threeLevelMenuView;
        mCollageView = collageView;
        mView = activity.getLayoutInflater().inflate(R.layout.collage_background_page, null);
        mView.findViewById(R.id.bg_color_btn).setOnClickListener(this);
        mView.findViewById(R.id.bg_blur_btn).setOnClickListener(this);
        mView.findViewById(R.id.bg_gallery_btn).setOnClickListener(this);
        mView.findViewById(R.id.bg_more).setOnClickListener(this);
        mImageList = mView.findViewById(R.id.bg_image_list);
        RecyclerView groups = mView.findViewById(R.id.bg_group_list);
        groups.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mGroupAdapter = new BgImageGroupAdapter(activity, this);
        groups.setAdapter(mGroupAdapter);
        // The server's list is fetched anew while the row is on screen; onGroupsRefreshed shows it.
        BackgroundGroups.followRefresh(groups, this, this::setBackgroundData);
        setBackgroundData();
        StickerManager.refresh();
    }

    public View getView() {
        return mView;
    }

    /** Reloads the background groups (after a group was downloaded or deleted). */
    public void setBackgroundData() {
        mGroups = BackgroundGroups.load(mActivity);
        mGroupAdapter.setGroups(mGroups);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsRefreshed(StickerManager.RefreshEvent event) {
        setBackgroundData();
    }

    private void addImage(final LinearLayout list, final String path) {
        ImageView item = new ImageView(mActivity);
        item.setId(R.id.bg_group_image);
        int size = DisplayUtils.dpToPx(mActivity, 56);
        item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BackgroundImageLoader.loadThumbnail(mActivity, path, item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    mCollageView.setBackgroundImagePath(path);
                    mCollageView.setBackgroundBlurProgress(0);
                    mCollageView.setBackgroundObj(bitmap);
                    setNoneBorder();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        list.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        list.addView(item, lp);
    }

    /** Shows the pictures of the named downloaded group on the third level; a tap sets one. */
    public void openBackgroundFolder(String groupName) {
        List<String> images = BackgroundGroups.getImages(groupName);
        if (images.isEmpty()) {
            return;
        }
        mSelectedGroup = BackgroundGroups.indexOf(mGroups, groupName);
        mGroupAdapter.notifyCheckChanged();
        LinearLayout row = new LinearLayout(mActivity);
        row.setBackgroundColor(0xFF222222);
        for (String image : images) {
            addImage(row, image);
        }
        HorizontalScrollView page = new HorizontalScrollView(mActivity);
        page.addView(row);
        // The picture set stays when the page closes.
        mThreeLevelMenuView.showMenu(new OnBackPressListener() {
            @Override
            public void onBackPressed() {
            }
        }, page);
    }

    @Override
    public int getSelectedPosition() {
        return mSelectedGroup;
    }

    /** A group not downloaded yet: its pictures are downloaded, its cell shows the progress. */
    @Override
    public void onGroupReady(ResourceBean.GroupBean groupBean) {
        BackgroundGroups.download(mActivity, groupBean, new Runnable() {
            @Override
            public void run() {
                mGroupAdapter.notifyCheckChanged();
            }
        });
    }

    /** The default group picks a picture from the gallery; a downloaded group shows its pictures. */
    @Override
    public void onGroupClick(int pos, ResourceBean.GroupBean groupBean) {
        if (pos == 0) {
            ActivityLauncher.pickImage(mActivity, GridCollageActivity.REQUEST_PICK_PICTURE_CODE);
        } else {
            openBackgroundFolder(groupBean.getGroup_name());
        }
    }

    /** A picture picked from the gallery: the blur page opens on it, sharp. */
    public void onImagePickBack(String path) {
        showBlurPage();
        mBlurBackgroundView.onImagePickBack(path);
    }

    /** Clears the mark of the chosen item. */
    public void setNoneBorder() {
        for (int i = 0; i < mImageList.getChildCount(); i++) {
            mImageList.getChildAt(i).setSelected(false);
        }
    }

    private void showBlurPage() {
        if (mBlurBackgroundView == null) {
            mBlurBackgroundView = new BlurBackgroundView(mActivity, mCollageView, this);
        }
        if (!mThreeLevelMenuView.isShow()) {
            mBlurBackgroundView.attach(mThreeLevelMenuView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bg_color_btn) {
            if (mColorBackgroundView == null) {
                mColorBackgroundView = new ColorBackgroundView(mActivity, mCollageView, this);
            }
            mColorBackgroundView.attach(mThreeLevelMenuView);
        } else if (id == R.id.bg_blur_btn) {
            showBlurPage();
        } else if (id == R.id.bg_gallery_btn) {
            ActivityLauncher.pickImage(mActivity, GridCollageActivity.REQUEST_PICK_PICTURE_CODE);
        } else if (id == R.id.bg_more) {
            ShopActivity.openActivity(mActivity, 1, ShopActivity.TAB_BACKGROUND, false,
                    GridCollageActivity.REQUEST_MORE_BACKGROUND_CODE);
            return;
        }
        setNoneBorder();
        v.setSelected(true);
    }
}
