/*
 * Runs the crop screen of the photo editor: it loads the activity's current bitmap into a
 * CropImageView and lets the user pick a preset aspect ratio, crop freely, lock the current ratio,
 * rotate, flip, or type an exact width or height. The width and height labels follow the crop
 * window through onCropWindowSizeChanged, which also stores the committed size in oldSetWidth and
 * oldSetHeight. Typing happens in an EditText whose changes are copied into the labels by
 * onTextChanged. The input panel's visibility is driven by the keyboard listener, and closing the
 * keyboard restores the labels from the committed size. Pressing ok starts an asynchronous crop
 * whose result onCropImageComplete hands back to the activity before leaving the screen.
 */
package com.prisario.camera.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.utils.KeyboardHelper;
import com.prisario.camera.view.crop.CropImageView;
import com.lb.library.ToastUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * Acts as the listener for its own clicks, touches, text edits and crop view callbacks, so every
 * handler below shares the fields declared here.
 */
public class CropFragment extends Fragment implements TextWatcher, View.OnClickListener, View.OnTouchListener, CropImageView.OnCropImageCompleteListener, CropImageView.OnCropWindowSizeChangeListener {

    /**
     * Pixel size of the bitmap being cropped. The r_rotate_btn branch swaps these on every 90
     * degree turn so the typed-size bounds check matches the rotated image.
     */
    private int imageWidth, imageHeight;
    //裁剪WIDTH and HEIGHT
    private int oldSetWidth, oldSetHeight;

    /**
     * Set in onAttach and used by onCreateView, so the host activity must exist before the view is
     * built.
     */
    private PhotoEditorActivity mActivity;
    private CropImageView mCropImageView;
    private TextView mTvCropWidth, mTvCropHeight;
    private EditText mEtInput;
    private ImageView mIvRatioSwitch, mIvCancel, mIvOk;
    private LinearLayout mLayoutRatioSwitch;
    private LinearLayout mLayoutWidth, mLayoutHeight;
    private FrameLayout mLayoutInput;
    /**
     * Tint applied by setSelectedView to the icon and label of the highlighted preset.
     */
    private int themeColor;
    /**
     * The preset button currently highlighted. Exactly one preset is marked at a time, starting
     * with the free crop button.
     */
    private LinearLayout mCurrentSelectedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhotoEditorActivity; any other host throws
        // ClassCastException here.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, null);
        view.setOnTouchListener(this);
        mIvCancel = view.findViewById(R.id.cancel_btn);
        mIvOk = view.findViewById(R.id.ok_btn);
        mLayoutWidth = view.findViewById(R.id.layout_width);
        mLayoutHeight = view.findViewById(R.id.layout_height);
        mLayoutRatioSwitch = view.findViewById(R.id.layout_ratio_switch);
        mLayoutWidth.setOnClickListener(this);
        mLayoutHeight.setOnClickListener(this);
        mLayoutRatioSwitch.setOnClickListener(this);
        mTvCropWidth = view.findViewById(R.id.tv_crop_width);
        mTvCropHeight = view.findViewById(R.id.tv_crop_height);
        mIvRatioSwitch = view.findViewById(R.id.iv_ratio_switch);
        mLayoutInput = view.findViewById(R.id.layout_input);
        mEtInput = view.findViewById(R.id.input_et);
        mEtInput.addTextChangedListener(this);
        view.findViewById(R.id.input_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.input_ok_btn).setOnClickListener(this);
        // The listener is the only code that makes the input panel visible. It pads the panel by
        // the keyboard height so it sits above the keyboard, and it hides the main cancel and ok
        // buttons while typing.
        KeyboardHelper.register(mActivity,
            new KeyboardHelper.KeyboardListener() {
                @Override
                public void onKeyboardShow(int height) {
                    mLayoutInput.setPadding(0, 0, 0, height);
                    mLayoutInput.setVisibility(View.VISIBLE);
                    mIvCancel.setVisibility(View.GONE);
                    mIvOk.setVisibility(View.GONE);
                }

                @Override
                public void onKeyboardHide(int height) {
                    // Resetting the labels from the committed size discards any typed value that
                    // was not confirmed, because onTextChanged writes into these labels while the
                    // user types.
                    mLayoutInput.setVisibility(View.GONE);
                    changeBtnSelectState(false, false);
                    mTvCropWidth.setText(String.valueOf(oldSetWidth));
                    mTvCropHeight.setText(String.valueOf(oldSetHeight));
                    mIvCancel.setVisibility(View.VISIBLE);
                    mIvOk.setVisibility(View.VISIBLE);
                }
            });
        // The bitmap size is read once here. After that, only rotation changes imageWidth and
        // imageHeight.
        Bitmap bitmap = mActivity.getCurrentBitmap();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        mCropImageView = view.findViewById(R.id.crop_image_view);
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setOnCropWindowSizeChangeListener(this);
        mCropImageView.setImageBitmap(bitmap);
        themeColor = mActivity.getResources().getColor(R.color.this_blue);
        LinearLayout cropFree = view.findViewById(R.id.btn_crop_free);
        cropFree.setOnClickListener(this);
        // Free crop is the initial selection, so mCurrentSelectedView is never null when
        // onCropViewClick deselects it.
        mCurrentSelectedView = cropFree;
        setupImageBtn(cropFree, R.drawable.vector_crop_free, R.string.photoeditor_crop_free);
        setSelectedView(mCurrentSelectedView, true);

        LinearLayout crop1 = view.findViewById(R.id.btn_crop_1);
        crop1.setOnClickListener(this);
        setupImageBtn(crop1, R.drawable.vector_crop_ig_1_1, "IG 1:1");
        LinearLayout crop2 = view.findViewById(R.id.btn_crop_2);
        crop2.setOnClickListener(this);
        setupImageBtn(crop2, R.drawable.vector_crop_ig_4_5, "IG 4:5");
        LinearLayout crop3 = view.findViewById(R.id.btn_crop_3);
        crop3.setOnClickListener(this);
        setupImageBtn(crop3, R.drawable.vector_crop_igs_story, "Ins Story");
        LinearLayout crop4 = view.findViewById(R.id.btn_crop_4);
        crop4.setOnClickListener(this);
        setupImageBtn(crop4, R.drawable.vector_crop_movie, "Movie");
        LinearLayout crop5 = view.findViewById(R.id.btn_crop_5);
        crop5.setOnClickListener(this);
        setupImageBtn(crop5, R.drawable.vector_crop_5_4, "5:4");
        LinearLayout crop6 = view.findViewById(R.id.btn_crop_6);
        crop6.setOnClickListener(this);
        setupImageBtn(crop6, R.drawable.vector_crop_3_4, "3:4");
        LinearLayout crop7 = view.findViewById(R.id.btn_crop_7);
        crop7.setOnClickListener(this);
        setupImageBtn(crop7, R.drawable.vector_crop_4_3, "4:3");
        LinearLayout crop8 = view.findViewById(R.id.btn_crop_8);
        crop8.setOnClickListener(this);
        setupImageBtn(crop8, R.drawable.vector_crop_post_f, "Post");
        LinearLayout crop9 = view.findViewById(R.id.btn_crop_9);
        crop9.setOnClickListener(this);
        setupImageBtn(crop9, R.drawable.vector_crop_cover_f, "Cover");
        LinearLayout crop10 = view.findViewById(R.id.btn_crop_10);
        crop10.setOnClickListener(this);
        setupImageBtn(crop10, R.drawable.vector_crop_post_p, "Post");
        LinearLayout crop11 = view.findViewById(R.id.btn_crop_11);
        crop11.setOnClickListener(this);
        setupImageBtn(crop11, R.drawable.vector_crop_3_2, "3:2");
        LinearLayout crop12 = view.findViewById(R.id.btn_crop_12);
        crop12.setOnClickListener(this);
        setupImageBtn(crop12, R.drawable.vector_crop_2_3, "2:3");
        LinearLayout crop13 = view.findViewById(R.id.btn_crop_13);
        crop13.setOnClickListener(this);
        setupImageBtn(crop13, R.drawable.vector_crop_9_16, "9:16");
        LinearLayout crop14 = view.findViewById(R.id.btn_crop_14);
        crop14.setOnClickListener(this);
        setupImageBtn(crop14, R.drawable.vector_crop_16_9, "16:9");
        LinearLayout crop15 = view.findViewById(R.id.btn_crop_15);
        crop15.setOnClickListener(this);
        setupImageBtn(crop15, R.drawable.vector_crop_1_2, "1:2");
        LinearLayout crop16 = view.findViewById(R.id.btn_crop_16);
        crop16.setOnClickListener(this);
        setupImageBtn(crop16, R.drawable.vector_crop_cover_v, "Cover");
        LinearLayout crop17 = view.findViewById(R.id.btn_crop_17);
        crop17.setOnClickListener(this);
        setupImageBtn(crop17, R.drawable.vector_crop_post_r, "Post");
        LinearLayout crop18 = view.findViewById(R.id.btn_crop_18);
        crop18.setOnClickListener(this);
        setupImageBtn(crop18, R.drawable.vector_crop_header_r, "Header");
        LinearLayout crop19 = view.findViewById(R.id.btn_crop_19);
        crop19.setOnClickListener(this);
        setupImageBtn(crop19, R.drawable.vector_crop_a_4, "A4");
        LinearLayout crop20 = view.findViewById(R.id.btn_crop_20);
        crop20.setOnClickListener(this);
        setupImageBtn(crop20, R.drawable.vector_crop_a_5, "A5");
        // These views are the same ones held in mIvCancel and mIvOk, looked up again only to
        // attach this click handler.
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        view.findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        view.findViewById(R.id.v_flip_btn).setOnClickListener(this);
        view.findViewById(R.id.h_flip_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.cancel_btn) {
            mActivity.onBackPressed();
        } else if (id == R.id.ok_btn) {
            // The cropped bitmap arrives later in onCropImageComplete, not as a return value.
            mCropImageView.getCroppedImageAsync();
        } else if (id == R.id.layout_width) {
            changeBtnSelectState(true, false);
            // Setting the text fires onTextChanged, which copies it back into the selected label.
            // Moving the cursor to the end lets typing append to the number.
            mEtInput.setText(mTvCropWidth.getText());
            // Width must already be marked selected, which changeBtnSelectState does above, so
            // onTextChanged updates the width label rather than the height.
            mEtInput.setSelection(mEtInput.getText().length());
            showInput();
        } else if (id == R.id.layout_height) {
            changeBtnSelectState(false, true);
            mEtInput.setText(mTvCropHeight.getText());
            mEtInput.setSelection(mEtInput.getText().length());
            showInput();
        } else if (id == R.id.layout_ratio_switch) {
            // Toggles the switch. Turning it on locks the ratio of the sizes currently shown in
            // the labels.
            boolean currSelected = !mLayoutRatioSwitch.isSelected();
            onRatioSwitchChange(currSelected);
        } else if (id == R.id.input_cancel_btn) {
            changeBtnSelectState(false, false);
            hideInput();
        } else if (id == R.id.input_ok_btn) {
            // Reads the labels rather than the EditText. In fixed-ratio mode the label not being
            // edited was recomputed, so both values respect the ratio.
            int width = Integer.parseInt(mTvCropWidth.getText().toString());
            int height = Integer.parseInt(mTvCropHeight.getText().toString());
            // The value must lie between the crop view's minimum result size and the image size.
            // For example, with a minimum of 40 and an image width of 1080, both 30 and 1200 are
            // rejected, and the toast shows the range as "40*1080".
            if (width > imageWidth || width < mCropImageView.getMinCropResultWidth()) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.photoeditor_crop_set_width_failed, mCropImageView.getMinCropResultWidth() + "*" + imageWidth));
                return;
            }
            if (height > imageHeight || height < mCropImageView.getMinCropResultHeight()) {
                ToastUtils.show(mActivity, mActivity.getString(R.string.photoeditor_crop_set_height_failed, mCropImageView.getMinCropResultHeight() + "*" + imageHeight));
                return;
            }

            // The size is committed before hideInput, so the keyboard-hide callback restores the
            // labels to the new values rather than the old ones.
            changeBtnSelectState(false, false);
            setCropFreeSize(width, height);
            hideInput();
        } else if (id == R.id.btn_crop_free) {
            // In free mode the aspect values are ignored, so the zeros are placeholders.
            onCropViewClick(view, false, 0, 0);
        } else if (id == R.id.btn_crop_1) {
            onCropViewClick(view, true, 1, 1);
        } else if (id == R.id.btn_crop_2) {
            onCropViewClick(view, true, 4, 5);
        } else if (id == R.id.btn_crop_3) {
            // Each preset passes its ratio as width then height. Some presets share a ratio, so
            // only the highlighted button differs between them.
            onCropViewClick(view, true, 76, 135);
        } else if (id == R.id.btn_crop_4) {
            onCropViewClick(view, true, 40, 17);
        } else if (id == R.id.btn_crop_5) {
            onCropViewClick(view, true, 5, 4);
        } else if (id == R.id.btn_crop_6) {
            onCropViewClick(view, true, 3, 4);
        } else if (id == R.id.btn_crop_7) {
            onCropViewClick(view, true, 4, 3);
        } else if (id == R.id.btn_crop_8) {
            onCropViewClick(view, true, 4, 3);
        } else if (id == R.id.btn_crop_9) {
            onCropViewClick(view, true, 45, 17);
        } else if (id == R.id.btn_crop_10) {
            onCropViewClick(view, true, 2, 3);
        } else if (id == R.id.btn_crop_11) {
            onCropViewClick(view, true, 3, 2);
        } else if (id == R.id.btn_crop_12) {
            onCropViewClick(view, true, 2, 3);
        } else if (id == R.id.btn_crop_13) {
            onCropViewClick(view, true, 9, 16);
        } else if (id == R.id.btn_crop_14) {
            onCropViewClick(view, true, 16, 9);
        } else if (id == R.id.btn_crop_15) {
            onCropViewClick(view, true, 1, 2);
        } else if (id == R.id.btn_crop_16) {
            onCropViewClick(view, true, 135, 76);
        } else if (id == R.id.btn_crop_17) {
            onCropViewClick(view, true, 2, 1);
        } else if (id == R.id.btn_crop_18) {
            onCropViewClick(view, true, 3, 1);
        } else if (id == R.id.btn_crop_19) {
            onCropViewClick(view, true, 210, 297);
        } else if (id == R.id.btn_crop_20) {
            onCropViewClick(view, true, 148, 210);
        } else if (id == R.id.r_rotate_btn) {
            // The crop view turns the image a quarter turn, so the stored width and height trade
            // places to keep the bounds check valid.
            mCropImageView.rotateImage(90);
            int rotatedWidth = imageHeight;
            imageHeight = imageWidth;
            imageWidth = rotatedWidth;
        } else if (id == R.id.v_flip_btn) {
            mCropImageView.flipImageVertically();
        } else if (id == R.id.h_flip_btn) {
            mCropImageView.flipImageHorizontally();
        }

    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null bitmap leaves the activity's image unchanged, but the screen still closes.
        if (result.getBitmap() != null) {
            mActivity.onBitmapChanged(result.getBitmap());
        }
        mActivity.onBackPressed();
    }

    public void onCropViewClick(View v, boolean isFix, int... aspect) {
        // Clicking the preset that is already selected does nothing. The ratio switch is visible
        // only in free mode and is reset to off on every preset change.
        if (!v.isSelected()) {
            mLayoutRatioSwitch.setVisibility(isFix ? View.GONE : View.VISIBLE);
            mLayoutRatioSwitch.setSelected(false);
            mIvRatioSwitch.setSelected(false);
            setSelectedView(mCurrentSelectedView, false);
            mCurrentSelectedView = (LinearLayout) v;
            mCropImageView.setFixedAspectRatio(isFix);
            if (isFix) {
                // Only the first two values are used. For example, the 4:5 preset calls
                // setAspectRatio(4, 5).
                mCropImageView.setAspectRatio(aspect[0], aspect[1]);
            }
            setSelectedView(mCurrentSelectedView, true);
        }
    }

    @Override
    public void onCropWindowSizeChanged(int width, int height) {
        // Every change to the crop window becomes the committed size that the keyboard-hide
        // callback shows again.
        oldSetWidth = width;
        oldSetHeight = height;
        mTvCropWidth.setText(String.valueOf(width));
        mTvCropHeight.setText(String.valueOf(height));
    }

    /**
     * Receives touches on the fragment's root view, registered in onCreateView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // consume touches so they do not reach the views below
        return true;
    }

    /**
     * Locks the crop to the ratio of the sizes shown. For example, labels of 800 and 600 give a
     * 4:3 lock, and turning the switch off frees the ratio again.
     */
    public void onRatioSwitchChange(boolean currSelected) {
        mLayoutRatioSwitch.setSelected(currSelected);
        mIvRatioSwitch.setSelected(currSelected);
        int width = Integer.parseInt(mTvCropWidth.getText().toString());
        int height = Integer.parseInt(mTvCropHeight.getText().toString());
        mCropImageView.setFixedAspectRatio(currSelected);
        if (currSelected) {
            mCropImageView.setAspectRatio(width, height);
        }
    }

    /**
     * Focus is requested before asking for the keyboard. The panel appears only when the keyboard
     * listener reports that the keyboard is showing.
     */
    private void showInput() {
        mEtInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEtInput, 0);
    }

    /**
     * Hides the panel directly instead of waiting for the keyboard callback, then closes the
     * keyboard using the window's decor view token.
     */
    private void hideInput() {
        mLayoutInput.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the crop listener so that a crop finishing after the view is gone does not call
        // onCropImageComplete.
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty or blank input counts as 0, so the parsing below never sees an empty string.
        String text = s.toString().trim();
        if (text.length() == 0) {
            text = "0";
        }
        if (mCropImageView.isFixAspectRatio()) {
            Pair<Integer, Integer> aspectRatio = mCropImageView.getAspectRatio();
            // The ratio is width divided by height. With 4:3, typing 1000 in width gives a height
            // of 1000 / 1.333 + 0.5, truncated to 750. Typing 300 in height gives a width of 300 *
            // 1.333 + 0.5, truncated to 400.
            float ratio = aspectRatio.first * 1f / aspectRatio.second;
            // Which label the value goes into depends on whether the width layout is selected. In
            // every other case, including when neither is selected, the height label is used.
            if (mLayoutWidth.isSelected()) {
                mTvCropWidth.setText(text);
                mTvCropHeight.setText(String.valueOf((int) (0.5f + Integer.parseInt(text) / ratio)));
            } else {
                mTvCropWidth.setText(String.valueOf((int) (0.5f + Integer.parseInt(text) * ratio)));
                mTvCropHeight.setText(text);
            }
        } else {
            if (mLayoutWidth.isSelected()) {
                mTvCropWidth.setText(text);
            } else {
                mTvCropHeight.setText(text);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Records the size as committed before applying it, so later keyboard hides show this size.
     */
    public void setCropFreeSize(int width, int height) {
        oldSetWidth = width;
        oldSetHeight = height;
        mCropImageView.setCropFreeSize(width, height);
    }

    /**
     * Marks the width or height layout and its label as being edited. Passing false for both
     * clears the editing state.
     */
    private void changeBtnSelectState(boolean isWidthSelect, boolean isHeightSelect) {
        mLayoutWidth.setSelected(isWidthSelect);
        mLayoutHeight.setSelected(isHeightSelect);
        mTvCropWidth.setSelected(isWidthSelect);
        mTvCropHeight.setSelected(isHeightSelect);
    }

    /**
     * Sets a preset button's icon and its name from a string resource.
     */
    private void setupImageBtn(LinearLayout layout, int imageRes, int textRes) {
        ((AppCompatImageView) layout.findViewById(R.id.btn_icon)).setImageResource(imageRes);
        ((TextView) layout.findViewById(R.id.btn_name)).setText(textRes);
    }

    /**
     * Does the same as the overload above, but with a literal label such as "4:3" instead of a
     * string resource.
     */
    private void setupImageBtn(LinearLayout layout, int imageRes, String text) {
        ((AppCompatImageView) layout.findViewById(R.id.btn_icon)).setImageResource(imageRes);
        ((TextView) layout.findViewById(R.id.btn_name)).setText(text);
    }

    /**
     * Expects the icon as child 0 and the label as child 1. Both are tinted with the theme color
     * when selected and gray otherwise.
     */
    private void setSelectedView(LinearLayout view, boolean selected) {
        AppCompatImageView imageView = (AppCompatImageView) view.getChildAt(0);
        int color = selected ? this.themeColor : 0xFF646464;
        imageView.setColorFilter(color);
        ((TextView) view.getChildAt(1)).setTextColor(color);
        view.setSelected(selected);
    }
}
