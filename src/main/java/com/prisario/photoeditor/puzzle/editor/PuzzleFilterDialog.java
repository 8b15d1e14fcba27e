/*
 * Bottom popup for editing one PhotoHolder. Its buttons replace, flip or rotate the photo or close
 * the popup. A horizontal list of filter previews, driven by a FilterAdapter over AppUtils' filter
 * list, opens with the holder's current filter selected. The constructor starts a ThumbnailLoader
 * and waits on a one-count latch before it builds that list. While the popup is open, its touch
 * interceptor catches taps where the activity's save and back buttons sit and runs those actions,
 * and closing the popup clears the activity's selection.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import base.core.editor.AppUtils;
import base.core.editor.gpu.filter.FilterItem;
import photo.lib.core.widget.decoration.DividerDecoration;
import com.lb.library.DisplayUtils;

import java.util.concurrent.CountDownLatch;

import photo.filter.selfie.beauty.camera.R;

public class PuzzleFilterDialog implements View.OnClickListener, PopupWindow.OnDismissListener, View.OnTouchListener {
    /**
     * mAct, bitmap and mFilterAdapter are read directly by FilterHolder.
     */
    PuzzleActivity mAct;
    Bitmap bitmap;
    CountDownLatch countDownLatch;
    FilterAdapter mFilterAdapter;
    PhotoHolder mTableItemHolder;

    private PopupWindow mPopupWindow;
    /**
     * Areas of the activity's save and back buttons, filled on the first touch-down.
     */
    private RectF mInterceptSaveRect = new RectF();
    private RectF mInterceptBackRect = new RectF();
    /**
     * Set on each touch-down and kept until the next one, so the later move and up events of that
     * gesture are judged by where it started.
     */
    private boolean mInteruptSave;
    private boolean mInteruptBack;

    public PuzzleFilterDialog(PhotoHolder photoHolder) {
        this.mAct = (PuzzleActivity) photoHolder.getContext();
        this.countDownLatch = new CountDownLatch(1);
        AppUtils.execute(new ThumbnailLoader(this, photoHolder));
        this.mTableItemHolder = photoHolder;
        this.mPopupWindow = new PopupWindow(this.mAct);
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setBackgroundDrawable(this.mAct.getResources().getDrawable(R.drawable.puzzle_popup));
        this.mPopupWindow.setOutsideTouchable(true);
        // -1 is MATCH_PARENT, so the popup spans the full width; the height is a fixed dimension.
        this.mPopupWindow.setWidth(-1);
        this.mPopupWindow.setHeight(this.mAct.getResources().getDimensionPixelOffset(R.dimen.puzzle_popup_menu_height));
        LayoutInflater from = LayoutInflater.from(this.mAct);
        View inflate = from.inflate(R.layout.popup_photo_menu, null);
        this.mPopupWindow.setAnimationStyle(R.style.PuzzlePopupAnimation);
        this.mPopupWindow.setContentView(inflate);
        this.mPopupWindow.setOnDismissListener(this);
        this.mPopupWindow.setTouchInterceptor(this);
        inflate.findViewById(R.id.puzzle_replace).setOnClickListener(this);
        inflate.findViewById(R.id.puzzle_flip_horizontal).setOnClickListener(this);
        inflate.findViewById(R.id.puzzle_flip_vertical).setOnClickListener(this);
        inflate.findViewById(R.id.puzzle_rotate).setOnClickListener(this);
        inflate.findViewById(R.id.puzzle_hide).setOnClickListener(this);
        try {
            // Blocks the calling thread until the one-count latch is counted down. The
            // ThumbnailLoader started above is the only shown code given this dialog, and the
            // adapter built below leads to FilterHolder reading bitmap. An interrupt is printed
            // and construction continues.
            this.countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.puzzle_popup_menu_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mAct);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        int dimensionPixelOffset = this.mAct.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        DividerDecoration photoHorizontalCenterDecoration = new DividerDecoration(-1, dimensionPixelOffset, 0);
        recyclerView.addItemDecoration(photoHorizontalCenterDecoration);
        // The padding is the spacing on the left and right and half of it on top and bottom.
        // Example: a spacing of 16 px gives 16, 8, 16, 8.
        int i = dimensionPixelOffset / 2;
        recyclerView.setPadding(dimensionPixelOffset, i, dimensionPixelOffset, i);
        this.mFilterAdapter = new FilterAdapter(this, from, AppUtils.getFilterList(this.mAct, new FilterItem()));
        recyclerView.setAdapter(this.mFilterAdapter);
        // Highlights the entry whose position equals the holder's stored filter index.
        this.mFilterAdapter.setSelected(photoHolder.getFilterType(), false);
    }

    // 计算保存和返回按钮所在的区域，用于拦截落在其上的触摸
    private void setInterceptRect(Context context) {
        // Both areas are 56 dp squares whose top edge is the popup height minus the status bar
        // height, with save at the right edge and back at the left. Example: 56 dp = 168 px, width
        // 1080, popup 500, status bar 72 gives save x 912..1080 and back x 0..168, both with y
        // 428..596.
        int size = AppUtils.dpToPx(context, 56.0f);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int height = this.mPopupWindow.getHeight() - DisplayUtils.getStatusBarHeight(context);
        this.mInterceptSaveRect.set((float) (screenWidth - size), (float) height, (float) screenWidth, (float) (height + size));
        this.mInterceptBackRect.set(0.0f, (float) height, (float) size, (float) (height + size));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.puzzle_replace) {
            this.mAct.queryReplaceImage(this.mTableItemHolder.getSelectImage());
        } else if (view.getId() == R.id.puzzle_flip_horizontal) {
            this.mTableItemHolder.flipHorizontal();
        } else if (view.getId() == R.id.puzzle_flip_vertical) {
            this.mTableItemHolder.setFlipVertical();
        } else if (view.getId() == R.id.puzzle_rotate) {
            this.mTableItemHolder.rotateDegrees();
        } else if (view.getId() == R.id.puzzle_hide) {
            this.mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        this.mTableItemHolder.clearSelectView();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. The areas are computed lazily, once, while the save area is
        // still empty.
        if (motionEvent.getAction() == 0) {
            if (this.mInterceptSaveRect.isEmpty()) {
                setInterceptRect(this.mAct);
            }
            this.mInteruptSave = this.mInterceptSaveRect.contains(motionEvent.getX(), motionEvent.getY());
            this.mInteruptBack = this.mInterceptBackRect.contains(motionEvent.getX(), motionEvent.getY());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (this.mInteruptSave) {
                // The popup is dismissed before the save or back action runs.
                this.mPopupWindow.dismiss();
                this.mAct.doSaveOperation();
            } else if (this.mInteruptBack) {
                this.mPopupWindow.dismiss();
                this.mAct.onBackPressed();
            }
        }
        // Returning true consumes every event of a gesture that started on either area, so that
        // gesture never reaches the popup content.
        return this.mInteruptBack || this.mInteruptSave;
    }

    public void show(View view) {
        // Gravity 80 is Gravity.BOTTOM. The anchor view supplies the window token for placing the
        // popup.
        this.mPopupWindow.showAtLocation(view, 80, 0, 0);
    }
}
