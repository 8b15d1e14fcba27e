package com.prisario.camera.ui.freestyle;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.BlurHelper;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.photoeditor.adapter.ColorButtonAdapter;
import com.prisario.photoeditor.adapter.DrawColorAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The background panel: an image from the gallery, the first photo blurred, a colour of the row
 * (its first button opens the whole palette on the third level), or an image of a background
 * group kept under PhotoEditor/download/background/GROUP.
 */
public class BackgroundView extends FreestyleFunctionView implements ColorButtonAdapter.OnColorActionListener {
    private final FreeStyleView mFreeStyleView;
    private final ThreeLevelView mThreeLevelView;
    private final ColorButtonAdapter mColorAdapter;
    private final LinearLayout mGroupList;
    private boolean mPickerSelected;

    public BackgroundView(FreeStyleActivity activity, FreeStyleView freeStyleView, ThreeLevelView threeLevelView) {
        super(activity, R.string.background);
        mFreeStyleView = freeStyleView;
        mThreeLevelView = threeLevelView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_background, mContent, true);
        mContent.findViewById(R.id.freestyle_bg_image).setOnClickListener(this);
        mContent.findViewById(R.id.freestyle_bg_blur).setOnClickListener(this);
        RecyclerView colors = mContent.findViewById(R.id.freestyle_color_list);
        colors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mColorAdapter = new ColorButtonAdapter(activity, this);
        colors.setAdapter(mColorAdapter);
        mGroupList = mContent.findViewById(R.id.freestyle_bg_groups);
        setData();
    }

    public static File getBackgroundDir() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoEditor/download/background");
    }

    /** Lists the background groups on disk again (after a group was downloaded or deleted). */
    public void setData() {
        mGroupList.removeAllViews();
        File[] groups = getBackgroundDir().listFiles(File::isDirectory);
        if (groups == null) {
            return;
        }
        Arrays.sort(groups);
        for (int i = 0; i < groups.length; i++) {
            View item = createItem(mGroupList, i, groups[i].getName());
            item.setContentDescription(groups[i].getName());
            mGroupList.addView(item);
        }
    }

    @Override
    protected void onItemClick(int index) {
        openFolder(mGroupList.getChildAt(index).getContentDescription().toString());
    }

    /** Shows the images of the named background group on the third level; a tap uses one. */
    public void openFolder(String groupName) {
        File[] images = new File(getBackgroundDir(), groupName).listFiles((dir, name) -> {
            String n = name.toLowerCase();
            return n.endsWith(".jpg") || n.endsWith(".png") || n.endsWith(".webp");
        });
        if (images == null || images.length == 0) {
            return;
        }
        Arrays.sort(images);
        LinearLayout row = new LinearLayout(mFreeStyleActivity);
        int size = (int) (64 * mFreeStyleActivity.getResources().getDisplayMetrics().density);
        for (final File image : images) {
            ImageView item = new ImageView(mFreeStyleActivity);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setImageBitmap(android.graphics.BitmapFactory.decodeFile(image.getPath()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImagePickBack(image.getPath());
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        mThreeLevelView.show(row);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.freestyle_bg_image) {
            ActivityLauncher.pickImage(mFreeStyleActivity, FreeStyleActivity.REQUEST_PICK_PICTURE_CODE);
        } else if (v.getId() == R.id.freestyle_bg_blur) {
            blurFirstPhoto();
        } else {
            super.onClick(v);
        }
    }

    /** The picked image becomes the background, loaded off the main thread. */
    public void onImagePickBack(final String path) {
        mFreeStyleActivity.processing(true);
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BackgroundImageLoader.loadBitmap(mFreeStyleActivity, path);
                mFreeStyleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFreeStyleActivity.processing(false);
                        if (bitmap != null) {
                            setImageBackground(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void setImageBackground(Bitmap bitmap) {
        mFreeStyleView.setImageBg(bitmap);
        mPickerSelected = false;
        mColorAdapter.notifyCheckChanged();
    }

    /** The first photo, blurred, becomes the background. */
    private void blurFirstPhoto() {
        List<PhotoSticker> photos = mFreeStyleView.getPhotoStickers();
        final Bitmap photo = photos.isEmpty() ? null : photos.get(0).getOriginalBitmap();
        if (photo == null) {
            return;
        }
        mFreeStyleActivity.processing(true);
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BlurHelper helper = mFreeStyleActivity.getRsBlur() != null ? mFreeStyleActivity.getRsBlur() : new BlurHelper(mFreeStyleActivity);
                final Bitmap blurred = helper.blur(photo, 8, 4);
                mFreeStyleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFreeStyleActivity.processing(false);
                        setImageBackground(blurred);
                    }
                });
            }
        });
    }

    @Override
    public boolean isPickerSelected() {
        return mPickerSelected;
    }

    @Override
    public int getSelectedColor() {
        return mFreeStyleView.getBgColor();
    }

    @Override
    public void onColorClick(int pos, int color) {
        if (pos == 0) {
            showPalette();
            return;
        }
        mPickerSelected = false;
        mFreeStyleView.setColorBg(color);
        mColorAdapter.notifyCheckChanged();
    }

    /** The whole palette on the third level; its colour counts as the picker's. */
    private void showPalette() {
        RecyclerView palette = new RecyclerView(mFreeStyleActivity);
        palette.setLayoutManager(new GridLayoutManager(mFreeStyleActivity, 8));
        palette.setAdapter(new DrawColorAdapter(mFreeStyleActivity, mFreeStyleActivity.getResources().getIntArray(R.array.freestyle_colors),
                new DrawColorAdapter.OnDrawColorListener() {
                    @Override
                    public int getSelectedColor() {
                        return mPickerSelected ? mFreeStyleView.getBgColor() : 0;
                    }

                    @Override
                    public void onColorClick(int color) {
                        mPickerSelected = true;
                        mFreeStyleView.setColorBg(color);
                        mColorAdapter.notifyCheckChanged();
                    }
                }));
        mThreeLevelView.show(palette);
    }

    @Override
    protected void onHide() {
        super.onHide();
        mThreeLevelView.hideIfShowing();
    }
}
