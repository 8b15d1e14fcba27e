package com.prisario.camera.ui.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The background page of the collage's property panel: a solid colour (the colour page), a
 * blurred photo (the blur page), a picture from the gallery, then the pictures of each downloaded
 * background group (a folder under PhotoEditor/download/background) to set as they are.
 */
public class BackgroundView implements View.OnClickListener {
    private final GridCollageActivity mActivity;
    private final ThreeLevelMenuView mThreeLevelMenuView;
    private final JigsawModelLayout mCollageView;
    private final View mView;
    private final LinearLayout mImageList;
    private final HorizontalScrollView mScrollView;
    private final List<String> mGroupNames = new ArrayList<>();
    private final List<Integer> mGroupStarts = new ArrayList<>();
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
        mImageList = mView.findViewById(R.id.bg_image_list);
        mScrollView = mView.findViewById(R.id.bg_scroll);
        setBackgroundData();
    }

    public View getView() {
        return mView;
    }

    public static File getBackgroundDir() {
        return new File(DownloadManager.downloadDir, "background");
    }

    /** Reloads the downloaded background pictures, group by group in name order. */
    public void setBackgroundData() {
        int fixed = 3;
        while (mImageList.getChildCount() > fixed) {
            mImageList.removeViewAt(fixed);
        }
        mGroupNames.clear();
        mGroupStarts.clear();
        File[] groups = getBackgroundDir().listFiles(File::isDirectory);
        if (groups == null) {
            return;
        }
        Arrays.sort(groups);
        for (File group : groups) {
            File[] images = group.listFiles((dir, name) -> name.toLowerCase().endsWith(".png")
                    || name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".webp"));
            if (images == null || images.length == 0) {
                continue;
            }
            Arrays.sort(images);
            mGroupNames.add(group.getName());
            mGroupStarts.add(mImageList.getChildCount());
            for (File image : images) {
                addImage(image.getPath());
            }
        }
    }

    private void addImage(final String path) {
        ImageView item = new ImageView(mActivity);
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
                    v.setSelected(true);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        mImageList.addView(item, lp);
    }

    /** Scrolls to the first picture of the named downloaded group. */
    public void openBackgroundFolder(String groupName) {
        int index = mGroupNames.indexOf(groupName);
        if (index >= 0) {
            final View first = mImageList.getChildAt(mGroupStarts.get(index));
            mScrollView.post(() -> mScrollView.smoothScrollTo(first.getLeft(), 0));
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
        }
        setNoneBorder();
        v.setSelected(true);
    }
}
