package com.prisario.camera.ui.freestyle;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;

import photo.filter.selfie.beauty.camera.R;

/**
 * The menu of the selected photo, shown over the bottom bar: replace it by another photo, crop
 * it, mosaic it, mirror it or delete it. Opening and closing tell the listener (the screen
 * slides its action bar away meanwhile).
 */
public class FreestyleSinglePhotoView implements View.OnClickListener {
    static final String[] NAMES = {"Replace", "Crop", "Mosaic", "Mirror", "Delete"};

    /** Told when the menu opens (edit starts) and closes (edit ends). */
    public interface SinglePhotoListener {
        void onEditStart();

        void onEditEnd();
    }

    private final FreeStyleActivity mActivity;
    private final FreeStyleView mFreeStyleView;
    private final SinglePhotoListener mListener;
    private final View mMenu;

    public FreestyleSinglePhotoView(FreeStyleActivity activity, FreeStyleView freeStyleView, SinglePhotoListener listener) {
        mActivity = activity;
        mFreeStyleView = freeStyleView;
        mListener = listener;
        mMenu = activity.findViewById(R.id.freestyle_single_photo_layout);
        mMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        LinearLayout list = mMenu.findViewById(R.id.freestyle_single_photo_list);
        for (int i = 0; i < NAMES.length; i++) {
            View item = activity.getLayoutInflater().inflate(R.layout.item_freestyle_choice, list, false);
            ((android.widget.TextView) item).setText(NAMES[i]);
            item.setTag(i);
            item.setOnClickListener(this);
            list.addView(item);
        }
    }

    /** Opens the menu for the selected photo. */
    public void showSinglePhotoEdit() {
        if (isWholeShow()) {
            return;
        }
        mMenu.setVisibility(View.VISIBLE);
        mListener.onEditStart();
    }

    /** Closes the menu; true when it was open. anim asks for the closing slide (the menu just goes). */
    public boolean hideMenu(boolean anim) {
        if (!isWholeShow()) {
            return false;
        }
        mMenu.setVisibility(View.GONE);
        mListener.onEditEnd();
        return true;
    }

    /** Closes the menu at once, without telling the listener (before a save). */
    public void hideMenuWithoutAnim() {
        mMenu.setVisibility(View.GONE);
    }

    public boolean isWholeShow() {
        return mMenu.getVisibility() == View.VISIBLE;
    }

    public boolean isWholeHide() {
        return mMenu.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        PhotoSticker photo = mFreeStyleView.getCurrentSticker();
        if (photo == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case 0:
                ActivityLauncher.pickPhoto(mActivity, FreeStyleActivity.REQUEST_REPLACE_PHOTO_CODE);
                break;
            case 1:
                ActivityLauncher.openCrop(mActivity, photo.getPath(), FreeStyleActivity.REQUEST_CROP_PHOTO_CODE);
                break;
            case 2:
                ActivityLauncher.openMosaic(mActivity, photo.getPath(), FreeStyleActivity.REQUEST_MOSAIC_PHOTO_CODE);
                break;
            case 3:
                Matrix m = photo.getMatrix();
                m.preScale(-1, 1, photo.getWidth() / 2f, photo.getHeight() / 2f);
                photo.setMatrix(m);
                mFreeStyleView.invalidate();
                break;
            case 4:
                mFreeStyleView.removeCurrentSticker();
                hideMenu(false);
                break;
        }
    }
}
