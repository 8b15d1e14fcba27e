package com.prisario.camera.gallery.base;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.prisario.base.BaseActivity;
import com.prisario.base.c.d;
import com.prisario.base.c.h;
import com.prisario.camera.gallery.b.j;
import com.prisario.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.b.e;
import com.prisario.camera.gallery.util.c;
import com.lb.library.ah;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public abstract class BaseGalleryActivity extends BaseActivity implements h {
    /**
     * Both read and write are requested together under REQUEST_PREMISSION.
     */
    public final static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public final static int REQUEST_PREMISSION = 2000;
    public final static String DATA_TYPE = "data_type";
    public final static String GROUP_ENTITY = "group_entity";

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {

    }

    protected void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing only the fullscreen bit keeps the other window flags as they were.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        View view = findViewById(R.id.preview_top_layout);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.preview_bottom_color));
        }
    }

    /**
     * These popup item lists default to null; callers must handle null when a subclass does not
     * override them.
     */
    public List<j> getFirstSubPopupItem() {
        return null;
    }

    public List<j> getMainPopupItem() {
        return null;
    }

    public List<j> getMainTypePopupItem() {
        return null;
    }

    public List<j> getSecondSubPopupItem() {
        return null;
    }

    public List<j> getThirdSubPopupItem() {
        return null;
    }

    public List<j> getTopMorePopupItem() {
        return null;
    }

    public List<j> getTopSubPopupItem() {
        return null;
    }

    @Override
    protected boolean isBlackStatusText() {
        return false;
    }

    protected boolean needColorListener() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration is broadcast to registered listeners before the framework handles the
        // change.
        com.prisario.c.a_2.a().a(e.a(newConfig));
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        if (isTranslucentStatusStyle()) {
            View view = mContentView.findViewById(R.id.action_bar_margin_top);
            if (view != null) {
                ah.a(view);
            }
        }
        // Registration here must stay paired with the unregister in onDestroy under the same
        // needColorListener condition.
        if (needColorListener()) {
            d.c().a(this);
        }
        // Applied once immediately so the current theme is shown even before any change is
        // broadcast.
        onThemeChanged(d.c().a());
    }

    @Override
    protected void onDestroy() {
        if (needColorListener()) {
            d.c().b(this);
        }
        super.onDestroy();
    }

    @Override
    public void onThemeChanged(com.prisario.base.c.b_2 colorConfig) {
        ah.b(this, colorConfig.g());
    }

    public void saveHideList(List<ImageEntity> images, c.a_2 a2) {

    }

    protected void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        View view = findViewById(R.id.preview_top_layout);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }
}
