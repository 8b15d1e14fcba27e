package com.prisario.camera.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.photoeditor.ui.menu.MenuPanel;

import photo.filter.selfie.beauty.camera.R;

/**
 * The frame panel: the frame menu (FreestyleFrameMenu, a tab per frame type of the resource
 * server's list) in the panel area, in the bottom bar's place. While it shows, the canvas is
 * shrunk (keeping its ratio) to the space left above it, so the whole frame stays in sight, and it
 * gets its size back when the menu closes. Back or a touch outside closes it and puts back the
 * frame it opened with; the menu's confirm keeps the new one.
 */
public class FreestyleFrameView extends FunctionView implements View.OnLayoutChangeListener {
    private final FreeStyleActivity mFreeStyleActivity;
    private final MenuPanel mMenu;
    private final View mSpace;
    private final View mCanvas;
    /** The canvas size before the menu showed; null while it is hidden. */
    private int[] mCanvasSize;

    /** Hosts the frame menu, or another menu of the screen (the glitch menu) the same way. */
    public FreestyleFrameView(FreeStyleActivity activity, MenuPanel menu) {
        super(activity);
        mFreeStyleActivity = activity;
        mMenu = menu;
        mSpace = activity.findViewById(R.id.collage_space);
        mCanvas = activity.findViewById(R.id.collage_parent);
    }

    @Override
    protected View createView() {
        View view = mMenu.getMenuView();
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMenu.getMenuHeight()));
        return view;
    }

    @Override
    protected void onShow() {
        mFreeStyleActivity.hideOperationBar();
        if (mMenu.isHideActionBar()) {
            mFreeStyleActivity.hideActionBar();
        }
        if (mCanvasSize == null) {
            mCanvasSize = new int[]{mCanvas.getWidth(), mCanvas.getHeight()};
            mSpace.addOnLayoutChangeListener(this);
        }
        mMenu.show();
    }

    @Override
    protected void onHide() {
        mMenu.hide();
        if (mCanvasSize != null) {
            mSpace.removeOnLayoutChangeListener(this);
            if (mCanvas.getWidth() != mCanvasSize[0] || mCanvas.getHeight() != mCanvasSize[1]) {
                mFreeStyleActivity.reDrawModelArea(mCanvasSize[0], mCanvasSize[1]);
            }
            mCanvasSize = null;
        }
        mFreeStyleActivity.showOperationBar();
        if (mMenu.isHideActionBar()) {
            mFreeStyleActivity.showActionBar();
        }
    }

    /** The space above the menu changed: the canvas takes its first size, scaled down to fit. */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        v.post(() -> {
            if (mCanvasSize == null || mCanvasSize[0] == 0 || mCanvasSize[1] == 0) {
                return;
            }
            float scale = Math.min(1f, Math.min(mSpace.getWidth() / (float) mCanvasSize[0],
                    mSpace.getHeight() / (float) mCanvasSize[1]));
            int width = Math.round(mCanvasSize[0] * scale);
            int height = Math.round(mCanvasSize[1] * scale);
            if (width != mCanvas.getWidth() || height != mCanvas.getHeight()) {
                mFreeStyleActivity.reDrawModelArea(width, height);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (isWholeShow() && mMenu.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }
}
