/*
 * Runs the crop screen. It loads the current bitmap from the shared EditHistory into a
 * CropImageView and lets the user choose a free or fixed aspect ratio, rotate the image, or flip
 * it. OK starts an asynchronous crop. The result comes back through onCropImageComplete, which
 * passes any non-null bitmap to the activity and then leaves the screen through onBackPressed, the
 * same exit that cancel uses. Only the ratio buttons take part in selection: mCurrentSelectedView
 * and each button's selected flag move together.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.crop.CropImageCompleteListener;
import com.prisario.photoeditor.crop.CropImageView;
import com.prisario.photoeditor.crop.CropResult;
import com.prisario.photoeditor.photoeditor.EditHistory;
import com.prisario.photoeditor.photoeditor.PhotoEditorActivity;
import com.lb.library.DisplayUtils;

import base.common.ui.AppUtils;
import photo.filter.selfie.beauty.camera.R;

/**
 * Fragment responsible for all the logic associated with the cropping feature.
 */
public class CropFragment extends Fragment implements View.OnClickListener,
        CropImageCompleteListener, View.OnTouchListener {

    // ------------------------- Tools variables -------------------------
    private int themeColor;
    /**
     * Ratio button that is currently highlighted; it starts on the free-crop button and is only
     * replaced through onCropViewClick.
     */
    private LinearLayout mCurrentSelectedView;
    /**
     * Host activity, cast in onAttach; it receives the cropped bitmap and performs the exit.
     */
    private PhotoEditorActivity mActivity;

    // ------------------------- UIs variables ---------------------------
    private CropImageView mCropImageView;

    // -------------------------------- Lifecycle methods

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // PhotoEditorActivity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crop, null);
        // The root consumes every touch (onTouch returns true), so touches do not fall through to
        // views behind the fragment.
        rootView.setOnTouchListener(this);
        LinearLayout funcombileButton = (LinearLayout) rootView.findViewById(R.id.image_button_layouts);
        int buttonNumber = funcombileButton.getChildCount();
        int buttonWidth = mActivity.getResources().getDimensionPixelSize(
                R.dimen.image_button_w);
        // Example: 6 child buttons at 60 px each give 360 px, which is below a 1080 px screen, so
        // the row is centered. A row as wide as the screen or wider keeps its layout gravity and
        // stays scrollable or left-aligned.
        int totalButtonWidth = buttonWidth * buttonNumber;
        int deviceWidth = DisplayUtils.getScreenWidth(mActivity);
        // Center Buttons if possible
        if (totalButtonWidth < deviceWidth) {
            // Assumes the button row's parent is a FrameLayout; any other parent makes this cast
            // fail.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) funcombileButton
                    .getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }

        Bitmap currentBitmap = EditHistory.getInstance().getCurrentBitmap();


        // Setup the CropImageView
        mCropImageView = (CropImageView) rootView.findViewById(R.id.crop_image_view);
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setImageBitmap(currentBitmap);

        // Must be assigned before the first setSelectedView call below, otherwise the initial
        // highlight would use color 0.
        themeColor = mActivity.getResources().getColor(
                R.color.this_blue);
        mCurrentSelectedView = (LinearLayout) rootView.findViewById(R.id.btn_crop_free);
        mCurrentSelectedView.setOnClickListener(this);
        AppUtils.setIconAndText(
                mCurrentSelectedView,
                R.drawable.vector_main_crop,
                R.string.photoeditor_crop_free
        );
        // Free crop is the starting mode, so its button is highlighted without going through
        // onCropViewClick.
        setSelectedView(mCurrentSelectedView, true);

        LinearLayout view11 = (LinearLayout) rootView.findViewById(R.id.btn_crop_1_1);
        view11.setOnClickListener(this);
        AppUtils.setIconAndText(
                view11,
                R.drawable.vector_crop_1_1,
                "1:1"
        );

        LinearLayout view43 = (LinearLayout) rootView.findViewById(R.id.btn_crop_4_3);
        view43.setOnClickListener(this);
        AppUtils.setIconAndText(
                view43,
                R.drawable.vector_crop_4_3,
                "4:3"
        );

        LinearLayout view34 = (LinearLayout) rootView.findViewById(R.id.btn_crop_3_4);
        view34.setOnClickListener(this);
        AppUtils.setIconAndText(
                view34,
                R.drawable.vector_crop_3_4,
                "3:4"
        );

        LinearLayout view169 = (LinearLayout) rootView.findViewById(R.id.btn_crop_16_9);
        view169.setOnClickListener(this);
        AppUtils.setIconAndText(
                view169,
                R.drawable.vector_crop_16_9,
                "16:9"
        );

        LinearLayout view916 = (LinearLayout) rootView.findViewById(R.id.btn_crop_9_16);
        view916.setOnClickListener(this);
        AppUtils.setIconAndText(
                view916,
                R.drawable.vector_crop_9_16,
                "9:16"
        );

        // Bind listeners for all buttons
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        rootView.findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        rootView.findViewById(R.id.v_flip_btn).setOnClickListener(this);
        rootView.findViewById(R.id.h_flip_btn).setOnClickListener(this);
        // All set, return rootView
        return rootView;
    }

    /**
     * Removes this fragment as the crop view's completion listener when its views are torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    // -------------------------------- OnClicklistener method to handle view

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.cancel_btn) {
            mActivity.onBackPressed();
        } else if (id == R.id.ok_btn) {
            // Returns right away; the cropped result arrives later in onCropImageComplete.
            mCropImageView.getCroppedImageAsync();
        } else if (id == R.id.btn_crop_free) {
            // The 0, 0 ratio is ignored because fixedRatio is false.
            onCropViewClick(view, false, 0, 0);
        } else if (id == R.id.btn_crop_1_1) {
            onCropViewClick(view, true, 1, 1);
        } else if (id == R.id.btn_crop_4_3) {
            onCropViewClick(view, true, 4, 3);
        } else if (id == R.id.btn_crop_16_9) {
            onCropViewClick(view, true, 16, 9);
        } else if (id == R.id.btn_crop_9_16) {
            onCropViewClick(view, true, 9, 16);
        } else if (id == R.id.btn_crop_3_4) {
            onCropViewClick(view, true, 3, 4);
        } else if (id == R.id.r_rotate_btn) {
            // Rotate 90 degree each time
            mCropImageView.rotateImage(90);
        } else if (id == R.id.v_flip_btn) {
            // Flip vertically
            mCropImageView.flipImageVertically();
        } else if (id == R.id.h_flip_btn) {
            // Flip horizontally
            mCropImageView.flipImageHorizontally();
        }
    }

    // -------------------------------- CropImageCompleteListener method to handle callback

    @Override
    public void onCropImageComplete(CropImageView view, CropResult result) {
        // A null bitmap leaves the edit history unchanged, but the screen still closes.
        if (result.getBitmap() != null) {
            mActivity.onBitmapChanged(result.getBitmap());
        }
        mActivity.onBackPressed();
    }

    // -------------------------------- onTouch setup and helper methods

    public void onCropViewClick(View view, boolean fixedRatio, int... ratio) {
        // Tapping the ratio that is already selected does nothing, so the crop window is not
        // reset.
        if (!view.isSelected()) {
            setSelectedView(mCurrentSelectedView, false);
            mCurrentSelectedView = (LinearLayout) view;
            mCropImageView.setFixedAspectRatio(fixedRatio);
            if(fixedRatio)
                mCropImageView.setAspectRatio(ratio[0], ratio[1]);
            setSelectedView(mCurrentSelectedView, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Expects child 0 to be an AppCompatImageView and child 1 a TextView. Selected buttons tint
     * both in the theme color; unselected ones tint both white.
     */
    private void setSelectedView(LinearLayout view, boolean selected) {
        AppCompatImageView icon = (AppCompatImageView) view.getChildAt(0);
        icon.setColorFilter(selected ? themeColor : Color.WHITE);
        TextView tvText = (TextView) view.getChildAt(1);
        tvText.setTextColor(selected ? themeColor : Color.WHITE);
        view.setSelected(selected);
    }
}
