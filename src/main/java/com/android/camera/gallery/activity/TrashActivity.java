/*
 * Loads the trash into a grid off the main thread and reloads it whenever a DataChangeEvent
 * arrives. run() purges and reads the items, and TrashLoadRunnable carries them to the main
 * thread. The adapter's selector reports select-mode and count changes, and those drive the title.
 * Restore and delete act on targets(), so Restore outside select mode acts on every item in the
 * trash.
 */
package com.android.camera.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.camera.gallery.adapter.TrashAdapter;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GallerySettings;
import com.android.camera.gallery.util.RestoreOperation;
import com.android.camera.gallery.util.ThirdDeleteOperation;
import com.android.camera.gallery.util.TrashUtil;
import com.android.camera.selection.manager.ItemSelectionListener;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.dialog.DeleteInfoDialog;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.popup.BasePopupMenu;
import com.prisario.gallery.popup.GalleryPopupMenu;
import com.prisario.gallery.popup.PopupMenuItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The trash: the deleted pictures and videos with the days each has left (older ones are purged
 * on every load). Restore puts the selected items (or all) back; the menu selects, deletes the
 * selected items for good, or empties the trash. A tap opens the trash preview.
 */
public class TrashActivity extends BaseGalleryActivity implements Runnable, View.OnClickListener, ItemSelectionListener,
        BasePopupMenu.PopupItemsProvider {
    TrashAdapter mAdapter;
    GalleryRecyclerView mRecyclerView;
    View mEmptyView;
    /** True until the first load scrolled the list and attached the empty view. */
    boolean isScrollToBottom = true;
    View mMainMorePop;
    View mRestore;
    private TextView mTitle;

    public static void openTrashActivity(Context context) {
        context.startActivity(new Intent(context, TrashActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        mTitle = findViewById(R.id.trash_title);
        mRestore = findViewById(R.id.trash_restore);
        mMainMorePop = findViewById(R.id.image_main_iv_function_pup);
        mEmptyView = findViewById(R.id.empty_view);
        mRecyclerView = findViewById(R.id.recyclerview);
        // The column count comes from the saved gallery setting and is read once, when the view is
        // bound.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, GallerySettings.getInstance().getColumnsSize()));
        mAdapter = new TrashAdapter(this);
        // The activity hears the selector's changes, so the title can switch between the trash
        // name and the selected count.
        mAdapter.getSelector().setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.back).setOnClickListener(this);
        mRestore.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        // The first load starts here on the background pool, because run() purges and reads the
        // trash and that work is kept off the main thread.
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    @Override
    protected boolean isBusNeeded() {
        // Opting in to event-bus delivery is what lets onDataChange be called after deletes and
        // restores.
        return true;
    }

    /** Loads the trash (after purging the items past their time) and shows it on the main thread. */
    @Override
    public void run() {
        // Purging comes first, so the list read next no longer holds items past their time.
        TrashUtil.update();
        final List<ImageEntity> list = TrashUtil.getTrashImages();
        // The views may only be touched on the main thread, so the list is handed there rather
        // than set here.
        runOnUiThread(new TrashLoadRunnable(this, list));
    }

    void onLoadEnded(List list) {
        // A load can finish after the activity is destroyed; its list is then dropped instead of
        // being set on dead views.
        if (isDestory) {
            return;
        }
        mAdapter.setItems(list);
        // The list is scrolled only while the flag is still true, and only after layout (post), so
        // reloads after the first keep the user's place.
        if (isScrollToBottom) {
            mRecyclerView.post(new TrashScrollRunnable(this));
        }
    }

    /** Deletes and restores (here, in the preview or in the gallery) change the trash. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each event starts a full reload on the background pool, so several events in a row run
        // several loads.
        ThreadPools.getBackgroundExecutor().execute(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.trash_restore) {
            List<ImageEntity> items = targets();
            // An empty trash, or select mode with nothing chosen, gives an empty list, so Restore
            // only shows a hint.
            if (items.isEmpty()) {
                ToastUtils.show(this, R.string.selected_picture);
            } else {
                new RestoreOperation(this, items, new TrashActivityCallback(this)).restore();
            }
        } else if (id == R.id.image_main_iv_function_pup) {
            new GalleryPopupMenu(this, this).show(view);
        }
    }

    /** The selected items in select mode, else every item. */
    private List<ImageEntity> targets() {
        // The list is copied, so later changes to the adapter's or selector's lists do not reach
        // the list handed to an operation.
        return new ArrayList<ImageEntity>(mAdapter.getSelector().isSelectionMode() ? mAdapter.getSelector().getItems() : mAdapter.getItems());
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, and the activity closes only when it is not in select
        // mode.
        if (mAdapter.getSelector().isSelectionMode()) {
            mAdapter.deselectAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        // The first entry toggles: Select outside select mode, Delete inside it, so Delete always
        // acts on the selection and never on the whole trash.
        list.add(PopupMenuItem.create(mAdapter.getSelector().isSelectionMode() ? R.string.delete : R.string.select));
        list.add(PopupMenuItem.create(R.string.trash_empty_all));
        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleId() == R.string.select) {
            mAdapter.selectAll();
        } else if (item.getTitleId() == R.string.delete) {
            final List<ImageEntity> items = targets();
            if (items.isEmpty()) {
                ToastUtils.show(this, R.string.selected_picture);
                return;
            }
            // Nothing is deleted until the dialog's confirm action runs, and the list it deletes
            // was fixed before the dialog opened.
            new DeleteInfoDialog(this, items, v -> new ThirdDeleteOperation(this, items, new TrashAdapterCallback(this)).delete()).show();
        } else if (item.getTitleId() == R.string.trash_empty_all) {
            // Emptying takes every item whether selected or not, and copies the list so it stays
            // fixed while the dialog is open.
            final List<ImageEntity> items = new ArrayList<>(mAdapter.getItems());
            new DeleteInfoDialog(this, items, v -> new ThirdDeleteOperation(this, items, new TrashDeleteListener(this)).delete()).show();
        }
    }

    @Override
    public void onSelectStateChanged(boolean isSelect) {
        // Entering select mode shows a count of 0 at once, and onSelectSizeChanged then writes the
        // real count.
        mTitle.setText(isSelect ? getString(R.string.selected_count, 0) : getString(R.string.trash));
        mAdapter.refreshSelection();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        // Size changes outside select mode leave the plain trash title alone.
        if (mAdapter.getSelector().isSelectionMode()) {
            mTitle.setText(getString(R.string.selected_count, size));
        }
    }

    @Override
    public void onSelectItemChange() {
    }
}
