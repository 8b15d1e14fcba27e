package com.prisario.camera.ui.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.view.sticker.DrawableSticker;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.photoeditor.model.event.RecentStickerEvent;
import com.prisario.photoeditor.view.sticker.StickerListProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

import photo.filter.selfie.beauty.camera.R;

/**
 * Base of the editor's bottom panels over the sticker view. The panels share one container,
 * R.id.sticker_function_layout of the activity's layout, or a bottom frame added over the content
 * when the layout has none; the shown panel is the only visible child.
 */
public abstract class StickerFunctionView {
    /** Stickers of any kind a sticker view holds at most. */
    public static final int MAX_STICKERS = 7;
    protected final Activity mActivity;
    protected final FrameLayout mFunctionViewGroup;
    protected View mView;

    protected StickerFunctionView(Activity activity) {
        mActivity = activity;
        FrameLayout group = activity.findViewById(R.id.sticker_function_layout);
        if (group == null) {
            group = new FrameLayout(activity);
            group.setId(R.id.sticker_function_layout);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(group, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mFunctionViewGroup = group;
    }

    /** Makes the container and this panel visible and hides the other panels in it. */
    public void show(boolean toTop) {
        mFunctionViewGroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < mFunctionViewGroup.getChildCount(); i++) {
            View child = mFunctionViewGroup.getChildAt(i);
            child.setVisibility(child == mView ? View.VISIBLE : View.GONE);
        }
    }

    /** Adds the panel the first time, then only raises it; either way it becomes the shown one. */
    protected void attach(boolean toTop, boolean add) {
        if (add && mView.getParent() == null) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
        show(toTop);
    }

    public void hide(boolean switchFrame) {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
        mFunctionViewGroup.setVisibility(View.GONE);
    }

    /** Shown: this panel is the visible child of the visible container. */
    public boolean isShow() {
        return mView != null && mView.getParent() == mFunctionViewGroup && mView.getVisibility() == View.VISIBLE
                && mFunctionViewGroup.getVisibility() == View.VISIBLE;
    }

    /** Back closes a shown panel and is consumed; otherwise the activity handles it. */
    public boolean onBackPressed() {
        if (isShow()) {
            hide(true);
            return true;
        }
        return false;
    }

    /** Keeps the panel on the event bus while its activity lives. */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
        ((LifecycleOwner) mActivity).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(StickerFunctionView.this);
                }
            }
        });
    }

    /**
     * Adds the sticker image at the path (a file, or an asset as file:///android_asset/...) to the
     * sticker view and makes it the newest recently used one, unless seven stickers are there
     * already, which shows the limit tip instead.
     */
    protected boolean addSticker(StickerView stickerView, String path) {
        if (stickerView.getStickerCount() >= MAX_STICKERS) {
            AppUiUtils.showStickerLimitTip(mActivity);
            return false;
        }
        Bitmap bitmap = null;
        if (path.startsWith(StickerListProvider.ASSET_PREFIX)) {
            try (InputStream in = mActivity.getAssets().open(path.substring(StickerListProvider.ASSET_PREFIX.length()))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            return false;
        }
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(mActivity.getResources(), bitmap)));
        StickerListProvider.addRecentSticker(mActivity, path);
        EventBus.getDefault().post(new RecentStickerEvent());
        return true;
    }
}
