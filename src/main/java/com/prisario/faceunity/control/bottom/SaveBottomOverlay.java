/*
 * Shows the bottom bar after a capture, offering back, share, download, edit and filter actions
 * for the captured result. setResult may run before or after the views exist. createRootView
 * replays the stored result, and for a result that is not a photo the edit button becomes a cut
 * button and the filter button is hidden. attachToWindow builds the root view only once, adding
 * the navigation height to its bottom padding, applying any current theme and optionally
 * swallowing touches. It then adds the view to the parent and moves the shutter button only when
 * the view is not already attached.
 */
package com.prisario.faceunity.control.bottom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.ActivityPermissionGate;
import com.prisario.base.BaseActivity;
import com.prisario.camera.gallery.util.MediaUtils;
import com.prisario.faceunity.activity.FUEditActivity;
import com.prisario.faceunity.control.taken.BaseTaken;
import com.prisario.faceunity.theme.OverlayTheme;
import com.prisario.faceunity.ui.OperationItemView;
import com.prisario.faceunity.ui.TakenButton;
import com.lb.library.DebugConfig;

import photo.filter.selfie.beauty.camera.R;

public class SaveBottomOverlay extends BaseBottomOverlay implements View.OnClickListener {
    /**
     * The result on display, which may be set before the views exist and stays null until
     * setResult is called.
     */
    private BaseTaken mBaseTaken;
    private OperationItemView mEditView;
    private OperationItemView mFilterView;

    public SaveBottomOverlay(BaseActivity activity, CameraBottomController cameraBottomController, TakenButton takeButton) {
        super(activity, cameraBottomController, takeButton);
    }

    @Override
    protected int getOverlayType() {
        return 6;
    }

    @Override
    public int[] getTakeButtonLocation() {
        return new int[]{-1, -1, -1, 0};
    }

    @Override
    protected View createRootView() {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_save, null);
        mEditView = layout.findViewById(R.id.camera_save_edit);
        mFilterView = layout.findViewById(R.id.camera_save_filter);
        layout.findViewById(R.id.camera_save_back).setOnClickListener(this);
        layout.findViewById(R.id.camera_save_share).setOnClickListener(this);
        layout.findViewById(R.id.camera_save_download).setOnClickListener(this);
        mEditView.setOnClickListener(this);
        mFilterView.setOnClickListener(this);
        // Replays a result that was passed in before the views existed, so the edit/cut state
        // matches it.
        setResult(mBaseTaken);
        return layout;
    }

    @Override
    public void explainTag(OverlayTheme theme, Object tag, View view) {
        // The theme's shadow flag, held here as isLight, picks both the background and the icon
        // and text colour.
        boolean isLight = theme.isShadowEnabled();
        if ("bottomBackground".equals(tag)) {
            if (isLight) {
                view.setBackground(mActivity.getResources().getDrawable(R.drawable.save_bottom_layout_bg));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if ("operationItemView".equals(tag)) {
            ImageViewCompat.setImageTintList(((OperationItemView) view).getImageView(), ColorStateList.valueOf(theme.getTextColor(isLight)));
            ((OperationItemView) view).getTextView().setTextColor(theme.getTextColor(isLight));
        } else if ("expandedBackground".equals(tag)) {
            // The expanded area takes the theme's plain background colour without any style check.
            view.setBackgroundColor(theme.getBackgroundColor());
        }
    }

    public void setResult(BaseTaken baseTaken) {
        // The result is stored even when the views do not exist yet, so createRootView can apply
        // it later.
        mBaseTaken = baseTaken;
        if (mEditView != null) {
            // A video result switches to the cut icon and label and hides filter. The return keeps
            // the photo branch below from resetting them, and a null result falls through to the
            // photo layout.
            if (baseTaken != null && !baseTaken.isPhoto()) {
                mEditView.getImageView().setImageResource(R.drawable.vector_save_cut);
                mEditView.getTextView().setText(R.string.camera_save_cut);
                mFilterView.setVisibility(View.GONE);
                return;
            }
            mEditView.getImageView().setImageResource(R.drawable.vector_save_edit);
            mEditView.getTextView().setText(R.string.camera_save_edit);
            mFilterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean canStayStackWhenBack() {
        return false;
    }

    public BaseTaken getBaseTaken() {
        return mBaseTaken;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_save_back) {
            // Back goes through the activity's normal back handling rather than closing the
            // overlay directly.
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.camera_save_share) {
            // Share and download both act on the current result's file.
            MediaUtils.shareFile((Context) mActivity, mBaseTaken.getFilePath());
        } else if (v.getId() == R.id.camera_save_download) {
            mBaseTaken.save();
        } else if (v.getId() == R.id.camera_save_edit) {
            if (mBaseTaken != null) {
                // Photos open the editor only through ActivityPermissionGate, while videos go to
                // MediaUtils.editVideo with the same file path.
                if (mBaseTaken.isPhoto()) {
                    ActivityPermissionGate.execute(mActivity, false, new Runnable() {
                        @Override
                        public void run() {
                            FUEditActivity.start(mActivity, mBaseTaken.getFilePath());
                        }
                    });
                } else {
                    MediaUtils.editVideo(mActivity, mBaseTaken.getFilePath());
                }
            }
        } else if (v.getId() == R.id.camera_save_filter) {
            mCameraBottomController.showFilterPanel(true);
        }
    }

    @Override
    public void attachToWindow(FrameLayout overlayParent, boolean animate) {
        // The root view is created lazily once and reused on later attaches, so the navigation
        // padding is never added twice.
        if (mRootView == null) {
            mRootView = createRootView();
            mRootView.setPadding(mRootView.getPaddingLeft(),
                    mRootView.getPaddingTop(),
                    mRootView.getPaddingRight(),
                    mRootView.getPaddingBottom() + navigationHeight);

            // The theme is applied only if one was set before the view existed.
            if (mTheme != null) {
                onThemeChanged();
            }

            if (interceptTouchEvent()) {
                // Returning true consumes every touch on the bar's background, so touches don't
                // pass through to views underneath.
                mRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }


        // If the view is already attached, nothing happens and the shutter button is not moved.
        if (mRootView.getParent() == null) {
            addRootViewToParent(overlayParent, animate);
            if (DebugConfig.enabled) {
                Log.e("BaseBottomOverlay", "attachToWindow: mTakeButton " + (mTakeButton == null));
            }

            // The button is moved only once it has layout params, since setLocation positions it
            // within its parent.
            if (mTakeButton != null && mTakeButton.getLayoutParams() != null) {
                mTakeButton.setLocation(getTakeButtonLocation(), animate);
            }
        }
    }
}
