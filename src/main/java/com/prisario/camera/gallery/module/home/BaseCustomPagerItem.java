package com.prisario.camera.gallery.module.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.popup.BasePopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A gallery home page with a popup menu, a select-mode title view and data loaded off the main
 * thread: {@link #load()} runs {@link #loadInBackground()} on the background pool and hands the
 * result to {@link #onLoadEnded(Object)} on the main thread, unless the page was detached.
 */
public abstract class BaseCustomPagerItem extends PageItem
        implements View.OnClickListener, BasePopupMenu.PopupItemsProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Set while the page is out of its parent; a load that ends then is dropped. */
    protected final AtomicBoolean mDestroyed = new AtomicBoolean(false);
    protected View mOperationTitleView;

    public BaseCustomPagerItem(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        mDestroyed.set(false);
        super.attachToParent(parent);
        load();
    }

    @Override
    public void detachFromParent() {
        mDestroyed.set(true);
        super.detachFromParent();
    }

    /** Loads the page's data in the background; pages without data return null from loadInBackground. */
    public void load() {
        ThreadPools.getBackgroundExecutor().execute(() -> {
            final Object data = loadInBackground();
            MAIN.post(() -> {
                if (!mDestroyed.get()) {
                    onLoadEnded(data);
                }
            });
        });
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onLoadEnded(Object data) {
    }

    public View getOperationTitleView() {
        return mOperationTitleView;
    }

    public boolean isInEdit() {
        return false;
    }

    /** True when the page used the press (for example to leave select mode). */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return null;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return null;
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return null;
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return null;
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return null;
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return null;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
    }
}
