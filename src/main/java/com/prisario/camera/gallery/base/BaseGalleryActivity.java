/*
 * Base activity for gallery screens. It colors the status bar from the ThemeManager, runs one
 * background load for each loadData call, and reposts configuration changes as ConfigChangeEvent
 * on the default EventBus. Once the content view is ready, it sizes the status-bar spacer for
 * translucent layouts, registers for theme changes when needColorListener allows, and applies the
 * current theme at once. onDestroy sets isDestory and removes the listener. The popup item getters
 * and saveHideList are empty defaults, and setFullScreen and exitFullScreen switch the window's
 * full-screen flag together with the preview header background.
 */
package com.prisario.camera.gallery.base;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.util.Callback;
import com.prisario.base.BaseActivity;
import com.prisario.base.theme.Theme;
import com.prisario.base.theme.ThemeManager;
import com.prisario.camera.gallery.module.b.ConfigChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.popup.PopupMenuItem;
import com.lb.library.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public abstract class BaseGalleryActivity extends BaseActivity implements ThemeManager.OnThemeChangedListener {
    /**
     * Both external-storage permissions in one array, so they can be passed to a single permission
     * request.
     */
    public final static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final static int REQUEST_PREMISSION = 2000;
    public final static String DATA_TYPE = "data_type";
    public final static String GROUP_ENTITY = "group_entity";

    /** Set once the screen is destroyed, so late background results leave it alone. */
    public boolean isDestory;

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {

    }

    /**
     * Runs {@link #loadDataInBackgroundThread} on the background pool, then hands its result to
     * {@link #onDataLoaded} on the main thread unless the screen is gone by then.
     */
    protected void loadData() {
        // Final local, so the background call and the UI callback see the same request value.
        final Object request = null;
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadDataInBackgroundThread(request);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the UI thread, where onDestroy also writes it, so the check and
                        // the flag cannot interleave.
                        if (!isDestory) {
                            onDataLoaded(request, data);
                        }
                    }
                });
            }
        });
    }

    /** Runs off the main thread; the object is the request of {@link #loadData()} (null). */
    protected Object loadDataInBackgroundThread(Object object) {
        return null;
    }

    protected void onDataLoaded(Object object, Object data) {
    }

    /** Makes the action_bar_margin_top spacer as tall as the status bar the content runs under. */
    protected void setActionBarHeight() {
        View view = findViewById(R.id.action_bar_margin_top);
        if (view != null) {
            StatusBarUtils.setStatusBarHeight(view);
        }
    }

    protected void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and leaves the other window flags as they were.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        View view = findViewById(R.id.preview_top_layout);
        if (view != null) {
            // Returns the preview header to its opaque color once the status bar is visible again.
            view.setBackgroundColor(getResources().getColor(R.color.preview_bottom_color));
        }
    }

    /**
     * Each popup getter returns null by default, meaning the screen has no such menu.
     */
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getMainPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getMainTypePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getSecondSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getThirdSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopSubPopupItem() {
        return null;
    }

    @Override
    protected boolean isBlackStatusText() {
        return false;
    }

    /**
     * Read both when registering in onContentViewReady and when unregistering in onDestroy, so an
     * override should return the same value both times.
     */
    protected boolean needColorListener() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Posted before the activity's own handling, so subscribers receive the new configuration
        // first.
        EventBus.getDefault().post(new ConfigChangeEvent(newConfig));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Sizes the spacer as setActionBarHeight does, but looks it up in mContentView and only
        // for translucent styles.
        if (isTranslucentStatusStyle()) {
            View view = mContentView.findViewById(R.id.action_bar_margin_top);
            if (view != null) {
                StatusBarUtils.setStatusBarHeight(view);
            }
        }
        if (needColorListener()) {
            ThemeManager.getInstance().addListener(this);
        }
        // Applied right away, so the status bar color is set even when needColorListener returns
        // false and no listener is registered.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDestroy() {
        // Set first, so UI callbacks that loadData has already queued are skipped.
        isDestory = true;
        if (needColorListener()) {
            ThemeManager.getInstance().removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        StatusBarUtils.setStatusBarColor(this, theme.getStatusBarColor());
    }

    public void saveHideList(List<ImageEntity> images, Callback callback) {

    }

    protected void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Mirror of exitFullScreen: it sets the bit and makes the preview header transparent.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        View view = findViewById(R.id.preview_top_layout);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
