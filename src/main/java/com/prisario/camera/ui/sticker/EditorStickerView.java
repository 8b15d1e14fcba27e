package com.prisario.camera.ui.sticker;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.view.sticker.DrawableSticker;
import com.prisario.camera.view.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo editor's sticker panel: built-in stickers, then the images of each downloaded
 * sticker group (a folder under PhotoEditor/download/sticker). A tap adds the sticker to the
 * sticker view, at most seven stickers in all.
 */
public class EditorStickerView extends StickerFunctionView implements View.OnClickListener {
    public static final int MAX_STICKERS = 7;
    private static final int[] BUILT_IN_COLORS = {0xFFFFC107, 0xFFE91E63, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF5722};

    private final StickerView mStickerView;
    private final LinearLayout listLayout;
    private final HorizontalScrollView scrollView;
    /** Index in the list of each group's first sticker, by group name. */
    private final List<String> groupNames = new ArrayList<>();
    private final List<Integer> groupStarts = new ArrayList<>();

    public EditorStickerView(Activity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_sticker, mFunctionViewGroup, false);
        // The panel consumes its touches so they never reach the photo or stickers underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.close).setOnClickListener(this);
        listLayout = mView.findViewById(R.id.sticker_list);
        scrollView = mView.findViewById(R.id.sticker_scroll);
        setData();
    }

    public static File getStickerDir() {
        return new File(Environment.getExternalStorageDirectory(), "PhotoEditor/download/sticker");
    }

    /** Rebuilds the list: built-in stickers first, then each downloaded group in name order. */
    public void setData() {
        listLayout.removeAllViews();
        groupNames.clear();
        groupStarts.clear();
        for (int i = 0; i < BUILT_IN_COLORS.length; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(i % 2 == 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            d.setColor(BUILT_IN_COLORS[i]);
            int size = mActivity.getResources().getDisplayMetrics().widthPixels / 4;
            d.setSize(size, size);
            addItem(d);
        }
        File[] groups = getStickerDir().listFiles(File::isDirectory);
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
            groupNames.add(group.getName());
            groupStarts.add(listLayout.getChildCount());
            for (File image : images) {
                Drawable d = Drawable.createFromPath(image.getPath());
                if (d != null) {
                    addItem(d);
                }
            }
        }
    }

    private void addItem(final Drawable drawable) {
        ImageView item = new ImageView(mActivity);
        int size = (int) (64 * mActivity.getResources().getDisplayMetrics().density);
        int pad = size / 8;
        item.setPadding(pad, pad, pad, pad);
        item.setImageDrawable(drawable);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSticker(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable);
            }
        });
        listLayout.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    /** Adds the sticker unless seven are there already, which shows the limit tip instead. */
    public boolean addSticker(Drawable drawable) {
        if (mStickerView.getStickerCount() >= MAX_STICKERS) {
            AppUiUtils.showStickerLimitTip(mActivity);
            return false;
        }
        mStickerView.addSticker(new DrawableSticker(drawable));
        return true;
    }

    /** Scrolls to the first sticker of the named downloaded group. */
    public void setSelectPager(String groupName) {
        int index = groupNames.indexOf(groupName);
        if (index >= 0) {
            final View first = listLayout.getChildAt(groupStarts.get(index));
            scrollView.post(() -> scrollView.smoothScrollTo(first.getLeft(), 0));
        }
    }

    public int getItemCount() {
        return listLayout.getChildCount();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            hide(true);
        }
    }

    public void show(boolean toTop, boolean add) {
        attach(toTop, add);
    }
}
