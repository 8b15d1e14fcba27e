/*
 * Offers four sources for the freestyle background, and each one ends in a call on FreeStyleView.
 * An image comes from a gallery pick or a group thumbnail and is decoded on a background executor.
 * The blurred first photo is made off the main thread as well. A colour comes from the row or from
 * the palette on the three-level view. Two flags record where the current colour came from so both
 * colour adapters can mark it, and mSelectedGroup tells the group adapter which cell to mark. Long
 * tasks turn on the activity's busy state and clear it back on the UI thread.
 */
package com.prisario.camera.ui.freestyle;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundGroups;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.BlurHelper;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.adapter.BgImageGroupAdapter;
import com.prisario.photoeditor.adapter.ColorButtonAdapter;
import com.prisario.photoeditor.adapter.ColorProAdapter;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.resource.StickerManager;
import com.prisario.photoeditor.photoeditor.view.ColorSeekBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The background panel: an image from the gallery, the first photo blurred, a colour of the row
 * (its first button opens the whole palette on the third level), or an image of a background
 * group: the row of groups starts with the default group (a picture from the gallery), then the
 * resource server's groups; a tap downloads a group into DownloadPaths.GROUP_PATH + its name, or
 * shows its pictures on the third level once it is there. More opens the shop's backgrounds.
 */
public class BackgroundView extends FreestyleFunctionView implements ColorButtonAdapter.OnColorActionListener,
        BgImageGroupAdapter.OnGroupActionListener {
    private final FreeStyleView mFreeStyleView;
    private final ThreeLevelView mThreeLevelView;
    private final ColorButtonAdapter mColorAdapter;
    private final BgImageGroupAdapter mGroupAdapter;
    /**
     * Kept so indexOf can turn a group name into the adapter position to mark.
     */
    private List<ResourceBean.GroupBean> mGroups;
    /**
     * -1 until a group's images are opened; the group adapter reads it through
     * getSelectedPosition.
     */
    private int mSelectedGroup = -1;
    /**
     * True while the colour came from the palette or its slider; the row adapter reads it through
     * isPickerSelected to mark its first button.
     */
    private boolean mPickerSelected;
    /** The colour came from the palette's slider (ColorProAdapter's picker cell). */
    private boolean mSliderSelected;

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
        mContent.findViewById(R.id.freestyle_bg_more).setOnClickListener(this);
        RecyclerView groups = mContent.findViewById(R.id.freestyle_bg_groups);
        groups.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mGroupAdapter = new BgImageGroupAdapter(activity, this);
        groups.setAdapter(mGroupAdapter);
        // The server's list is fetched anew while the row is on screen; onGroupsRefreshed shows it.
        BackgroundGroups.followRefresh(groups, this, this::setData);
        setData();
        StickerManager.refresh();
    }

    /** Lists the background groups again (after a group was downloaded or deleted). */
    public void setData() {
        mGroups = BackgroundGroups.load(mFreeStyleActivity);
        mGroupAdapter.setGroups(mGroups);
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsRefreshed(StickerManager.RefreshEvent event) {
        setData();
    }

    /** Shows the images of the named background group on the third level; a tap uses one. */
    public void openFolder(String groupName) {
        List<String> images = BackgroundGroups.getImages(groupName);
        // With no images, nothing opens and the group mark stays as it was.
        if (images.isEmpty()) {
            return;
        }
        // The group cell is marked before its images open.
        mSelectedGroup = BackgroundGroups.indexOf(mGroups, groupName);
        mGroupAdapter.notifyCheckChanged();
        LinearLayout row = new LinearLayout(mFreeStyleActivity);
        // 64 dp in pixels, for example 176 px at density 2.75, for square thumbnails.
        int size = (int) (64 * mFreeStyleActivity.getResources().getDisplayMetrics().density);
        for (final String image : images) {
            ImageView item = new ImageView(mFreeStyleActivity);
            // All thumbnails share this one id.
            item.setId(R.id.bg_group_image);
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BackgroundImageLoader.loadThumbnail(mFreeStyleActivity, image, item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the same background load as a gallery pick.
                    onImagePickBack(image);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(mFreeStyleActivity);
        scroll.addView(row);
        mThreeLevelView.show(scroll);
    }

    @Override
    public int getSelectedPosition() {
        return mSelectedGroup;
    }

    /** A group not downloaded yet: its pictures are downloaded, its cell shows the progress. */
    @Override
    public void onGroupReady(ResourceBean.GroupBean groupBean) {
        // Once the download reports back, the cells are redrawn to show their state.
        BackgroundGroups.download(mFreeStyleActivity, groupBean, new Runnable() {
            @Override
            public void run() {
                mGroupAdapter.notifyCheckChanged();
            }
        });
    }

    /** The default group picks a picture from the gallery; a downloaded group shows its pictures. */
    @Override
    public void onGroupClick(int pos, ResourceBean.GroupBean groupBean) {
        // Position 0 is the default group, which has no folder of its own.
        if (pos == 0) {
            ActivityLauncher.pickImage(mFreeStyleActivity, FreeStyleActivity.REQUEST_PICK_PICTURE_CODE);
        } else {
            openFolder(groupBean.getGroup_name());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.freestyle_bg_image) {
            ActivityLauncher.pickImage(mFreeStyleActivity, FreeStyleActivity.REQUEST_PICK_PICTURE_CODE);
        } else if (v.getId() == R.id.freestyle_bg_blur) {
            blurFirstPhoto();
        } else if (v.getId() == R.id.freestyle_bg_more) {
            ShopActivity.openActivity(mFreeStyleActivity, 2, ShopActivity.TAB_BACKGROUND, false,
                    FreeStyleActivity.REQUEST_MORE_BACKGROUND_CODE);
        } else {
            // Any other id goes to the base panel's handler.
            super.onClick(v);
        }
    }

    /** The picked image becomes the background, loaded off the main thread. */
    public void onImagePickBack(final String path) {
        // The UI callback clears the busy state in every case; a null bitmap leaves the background
        // unchanged.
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
        // An image clears both flags, so neither the row nor the palette stays marked.
        mPickerSelected = false;
        mSliderSelected = false;
        mColorAdapter.notifyCheckChanged();
    }

    /** The first photo, blurred, becomes the background. */
    private void blurFirstPhoto() {
        List<PhotoSticker> photos = mFreeStyleView.getPhotoStickers();
        // Uses the first photo's original bitmap; with no photos, or a null bitmap, nothing
        // happens.
        final Bitmap photo = photos.isEmpty() ? null : photos.get(0).getOriginalBitmap();
        if (photo == null) {
            return;
        }
        mFreeStyleActivity.processing(true);
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the activity's blur helper when it has one, otherwise makes a new one on
                // this worker thread.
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
        // The row marks whichever of its colours equals the view's current colour.
        return mFreeStyleView.getBgColor();
    }

    @Override
    public void onColorClick(int pos, int color) {
        // Position 0 is the palette button, not a colour, so the background stays as it is.
        if (pos == 0) {
            showPalette();
            return;
        }
        // A row colour clears both flags, so the row marks the colour itself rather than its first
        // button.
        mPickerSelected = false;
        mSliderSelected = false;
        mFreeStyleView.setColorBg(color);
        mColorAdapter.notifyCheckChanged();
    }

    /**
     * The whole palette on the third level (no colour, the slider, the colours); its colour counts
     * as the picker's. The slider cell shows a slider over all hues under the palette.
     */
    private void showPalette() {
        LinearLayout sheet = new LinearLayout(mFreeStyleActivity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        final ColorSeekBar slider = new ColorSeekBar(mFreeStyleActivity);
        // 1000 steps across the hues; slider.getColor maps a step to its colour.
        slider.setMax(1000);
        // Stays hidden until the picker cell is tapped.
        slider.setVisibility(View.GONE);
        RecyclerView palette = new RecyclerView(mFreeStyleActivity);
        palette.setLayoutManager(new GridLayoutManager(mFreeStyleActivity, 8));
        final ColorProAdapter adapter = new ColorProAdapter(mFreeStyleActivity,
                mFreeStyleActivity.getResources().getIntArray(R.array.freestyle_colors),
                new ColorProAdapter.OnColorProActionListener() {
                    @Override
                    public boolean isPickerSelected() {
                        return mSliderSelected;
                    }

                    @Override
                    public int getSelectedColor() {
                        // An image background is no colour of the palette (1 matches no cell).
                        return mFreeStyleView.getBackground() instanceof ColorDrawable ? mFreeStyleView.getBgColor() : 1;
                    }

                    @Override
                    public void onColorClick(int color) {
                        // A palette cell clears only the slider flag; setPaletteColor keeps the
                        // row's first button marked.
                        mSliderSelected = false;
                        setPaletteColor(color);
                    }

                    @Override
                    public void onPickerClick() {
                        slider.setVisibility(View.VISIBLE);
                    }
                });
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the colour. Each step sets the background, marks
                // the slider cell and redraws the palette.
                if (fromUser) {
                    mSliderSelected = true;
                    setPaletteColor(slider.getColor(progress));
                    adapter.notifyCheckChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The slider is told when a drag starts and stops.
                slider.setIsStartTouch(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                slider.setIsStartTouch(false);
            }
        });
        palette.setAdapter(adapter);
        sheet.addView(palette);
        // The slider is full width and 40 dp tall, under the grid.
        sheet.addView(slider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (40 * mFreeStyleActivity.getResources().getDisplayMetrics().density)));
        mThreeLevelView.show(sheet);
    }

    private void setPaletteColor(int color) {
        // Every palette or slider colour counts as the picker's for the row.
        mPickerSelected = true;
        mFreeStyleView.setColorBg(color);
        mColorAdapter.notifyCheckChanged();
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Hiding this panel also closes any page open on the third level.
        mThreeLevelView.hideIfShowing();
    }
}
